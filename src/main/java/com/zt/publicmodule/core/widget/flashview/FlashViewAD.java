/*
 * Shows a horizontally paged carousel of network images with a row of dots laid over its bottom
 * edge. setImageUris copies the URLs, builds one dot per URL, installs a fresh ImageAdapter and
 * starts the timer. The turnPage runnable then advances the pager on the view's own message queue
 * and posts itself again. The pager's page listener repaints the dots whenever a page is selected.
 * The timer stops on detach and restarts on attach, and each start first removes any pending post
 * so a second chain of turns is not queued.
 */
package com.zt.publicmodule.core.widget.flashview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.zt.publicmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per image URL, a row of dots at the bottom marking the page shown,
 * and a turn to the next page every few seconds while more than one image is set.
 */
public class FlashViewAD extends FrameLayout {

    /**
     * Delay between automatic page turns, in milliseconds.
     */
    private static final long TURN_DELAY = 4000;

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private List<String> imageUris = new ArrayList<String>();

    /**
     * Advances one page and schedules itself again; the modulo wraps the last page to the first,
     * e.g. with 3 images page 2 goes to (2 + 1) % 3 = 0. With fewer than two images it neither
     * turns nor posts again, so the chain ends until setImageUris or an attach posts it anew.
     */
    private Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (imageUris.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUris.size());
                postDelayed(this, TURN_DELAY);
            }
        }
    };

    public FlashViewAD(Context context) {
        this(context, null);
    }

    public FlashViewAD(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setPageTransformer(true, new AccordionTransformer());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setGravity(Gravity.CENTER);
        // The dot row spans the full width at the bottom edge, raised 8dp, and centres its dots.
        LayoutParams dotParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        dotParams.bottomMargin = dip2px(8);
        addView(dotLayout, dotParams);
        // Keeps the dots in step with the page shown, whether the timer or a swipe turned it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    /**
     * Shows these images from the first one. The list is copied, so later changes to it show only
     * after another call.
     */
    public void setImageUris(List<String> uris) {
        // Cancelling the pending turn before posting again at the end keeps a single timer chain
        // and restarts the full delay for the new images.
        removeCallbacks(turnPage);
        imageUris = new ArrayList<String>(uris);
        dotLayout.removeAllViews();
        // One 8dp dot per image with 4dp on each side; markDot sets their backgrounds.
        for (int i = 0; i < imageUris.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(8), dip2px(8));
            params.leftMargin = dip2px(4);
            params.rightMargin = dip2px(4);
            dotLayout.addView(dot, params);
        }
        // A new adapter makes the pager rebuild its pages from the copied list; the first dot is
        // marked directly below rather than through the page listener.
        viewPager.setAdapter(new ImageAdapter());
        markDot(0);
        postDelayed(turnPage, TURN_DELAY);
    }

    /**
     * Gives the dot at position the focused background and every other dot the normal one; a
     * position past the last dot leaves them all normal.
     */
    private void markDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            dotLayout.getChildAt(i).setBackgroundResource(i == position
                    ? R.drawable.flash_dot_focused : R.drawable.flash_dot_normal);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first means a view that is attached again does not end up with two posted
        // turns.
        removeCallbacks(turnPage);
        postDelayed(turnPage, TURN_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    /**
     * Converts dp to pixels, rounded to the nearest: 3dp at density 1.5 is 4.5 + 0.5 = 5 px.
     */
    private int dip2px(float dip) {
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the field at call time, so the count follows the list set by the latest
            // setImageUris.
            return imageUris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its image view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a centre-cropped NetworkImageView, handed with its URL to
            // ImageLoaderTools to load.
            NetworkImageView imageView = new NetworkImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderTools.getInstance(getContext()).displayImage(imageUris.get(position), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
