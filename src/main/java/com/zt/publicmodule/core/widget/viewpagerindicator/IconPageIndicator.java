/*
 * Keeps a scrollable row of icons in step with a ViewPager. setViewPager makes this the pager's
 * page listener and builds one ImageView per page from the IconPagerAdapter's icon ids.
 * onPageSelected then highlights the matching icon and scrolls it to the centre. Every pager
 * callback is passed on to the listener set through setOnPageChangeListener. setViewPager must
 * come before notifyDataSetChanged or setCurrentItem, because both use the pager.
 */
package com.zt.publicmodule.core.widget.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page icons under a ViewPager whose adapter is an IconPagerAdapter. The icon of the
 * page shown is selected and drawn opaque, the others faded. The indicator takes the pager's
 * page listener, so callers give theirs to it.
 */
public class IconPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Horizontal holder of the icons and the scroll view's only child; child i shows page i.
     */
    private final LinearLayout iconsLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the highlighted icon, kept so that a rebuild can select it again.
     */
    private int selectedIndex;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        iconsLayout = new LinearLayout(context);
        iconsLayout.setGravity(Gravity.CENTER);
        addView(iconsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        // This takes the place of any listener already on the pager, so callers register theirs
        // through setOnPageChangeListener here.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the icons from the adapter.
     */
    public void notifyDataSetChanged() {
        iconsLayout.removeAllViews();
        // The pager's adapter has to implement IconPagerAdapter, or this cast fails.
        IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            // 4dp of padding on every side, e.g. 6 px at density 1.5.
            int pad = (int) (4 * getResources().getDisplayMetrics().density);
            icon.setPadding(pad, pad, pad, pad);
            iconsLayout.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Clamps a selection the new count no longer holds, e.g. index 5 with 3 pages becomes 2;
        // with no pages it becomes 0.
        if (selectedIndex > adapter.getCount() - 1) {
            selectedIndex = Math.max(0, adapter.getCount() - 1);
        }
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    public void setCurrentItem(int item) {
        selectedIndex = item;
        // Also moves the pager; when its page changes, the pager's callback comes back here with
        // the same item and repaints the icons again.
        viewPager.setCurrentItem(item);
        for (int i = 0; i < iconsLayout.getChildCount(); i++) {
            View child = iconsLayout.getChildAt(i);
            child.setSelected(i == item);
            child.setAlpha(i == item ? 1f : 0.4f);
            if (i == item) {
                // Scrolls so that the selected icon sits in the middle: left 300, view width 400
                // and icon width 40 give 300 - (400 - 40) / 2 = 120.
                smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The icons are updated before the caller's listener hears of the page.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
