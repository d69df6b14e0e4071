/*
 * Shows ad images in a ViewFlipper that advances every 5 s and opens the shown ad's link on tap.
 * The XML constructor builds a bare flipper for loadNearByItemAd, which shows only the first ad's
 * image. initAd with a database helper builds the flipper plus a close button and loads every ad
 * of a catalog queried through AdDB. Images are fetched asynchronously through ImageCacheManager
 * and added as they arrive. show starts flipping once an image is present, and hide stops it and
 * keeps later arrivals in addAds from showing the view again.
 */
package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zt.publicmodule.R;
import com.zt.publicmodule.core.cache.ImageCacheManager;
import com.zt.publicmodule.core.database.AdDB;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.Ad;
import com.zt.publicmodule.core.model.AdCatelog;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持自动滚动的AdView
 */
public class AdView extends RelativeLayout {

    private ViewFlipper flipper;
    private Button closeBtn;
    private Context mContext;
    /**
     * Taken from the catalog's closeable flag; only "Y" keeps the close button.
     */
    private boolean closeable = true;

    private List<Ad> adList = new ArrayList<Ad>();

    /**
     * Height in dp of each image or text child, converted to pixels by dip2px.
     */
    private static int AD_HEIGHT = 60;
    /**
     * Set by hide and cleared only when show actually starts flipping; addAds checks it so that
     * images arriving after a close do not make the view visible again.
     */
    private boolean hasColsed = false;
    /**
     * Guards both initAd variants, so whichever runs first builds the views and the other does
     * nothing; the XML constructor always takes the bare setup.
     */
    private boolean isInited =false;

    /**
     * Starts hidden and builds no flipper, so initAd with a helper has to run before any ads are
     * loaded.
     */
    public AdView(Context context) {
        super(context);
        mContext = context;
        this.setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAd();
    }

    public void initAd(){
		if(!isInited){
			isInited = true;
			initView1();
		}
    }
    public void initAd(DatabaseHelper helper, String phase,String branchId){

		if(!isInited){
			isInited = true;
			initView();
			AdCatelog catelog = AdDB.queryAd(helper, phase,branchId);
			// Ads are loaded only when the query returns a non-empty list; an empty catalog adds
			// no images and nothing is shown.
			if(catelog.getAdlist().size() > 0){
				addAds(catelog);
			} 
		}
	}

    /**
     * Queries by phase and name first, and when that yields no ads retries with phase "1" and the
     * code; when neither returns ads nothing changes. A flipper from an earlier init is required.
     */
    public void loadAd(DatabaseHelper helper, String phase,String name,String code){
        AdCatelog catelog = AdDB.queryAd(helper, phase,name);
        if(catelog.getAdlist().size() > 0){
            addAds(catelog);
        }else {
            catelog = AdDB.queryAd(helper,"1",code);
            if(catelog.getAdlist().size() > 0){
                addAds(catelog);
            }
        }
    }

    /**
     * Replaces the flipper background and sets a click handler that opens the ad in adList at the
     * flipper's displayed index.
     */
    public void loadNearByItemAd(AdCatelog catelog){
        flipper.setBackgroundResource(R.drawable.banner_small);
        flipper.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(adList!=null&&adList.size()>0){
                    Ad entity = adList.get(flipper.getDisplayedChild());
                    toBrowser(entity);
                }
            }
        });
        addAds1(catelog);
    }



    private void initView1(){

        flipper = new ViewFlipper(mContext);
        RelativeLayout.LayoutParams flipperParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(flipper,flipperParam);
    }

    /**
     * Copies the catalog's ads into adList but requests only the first ad's picture; when a bitmap
     * arrives it becomes the only child and show is called without checking hasColsed.
     */
    private void addAds1(AdCatelog catelog) {

        if(adList!=null){
            adList.clear();
        }
        flipper.removeAllViews();
        if(catelog != null){
            adList.addAll(catelog.getAdlist());
        }
        ImageCacheManager imageCacheManager = ImageCacheManager.getInstance();

        if (adList != null && adList.size() > 0)  {

            imageCacheManager.getImage(adList.get(0).getPic(), new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
                    // The listener can be called first with a null bitmap while the image is still
                    // loading; only a real bitmap is added.
                    if (arg0.getBitmap() != null){
                        flipper.addView(createImageView(arg0.getBitmap()));
                        show();
                    }
                }
            });

        }
    }

    /**
     * Builds a flipper that fills the width and a 30 by 30 dp close button pinned right and
     * vertically centred; tapping the button hides the whole view.
     */
    private void initView() {

        flipper = new ViewFlipper(mContext);
        RelativeLayout.LayoutParams flipperParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        closeBtn = new Button(mContext);
        LayoutParams btnParam = new LayoutParams(dip2px(30), dip2px(30));
        btnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        btnParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);

        closeBtn.setBackgroundResource(R.drawable.delete);
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
            }

        });

        flipper.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each image view carries its own ad, as images arrive in any order; until one
                // has arrived there is nothing to open.
                View current = flipper.getCurrentView();
                if (current != null) {
                    toBrowser((Ad) current.getTag());
                }
            }
        });

        // the close button is added last so it is drawn above the flipper
        flipper.setFlipInterval(5000);
        addView(flipper,flipperParam);
        addView(closeBtn, btnParam);
    }

    private void addAds(AdCatelog catelog) {
        adList = catelog.getAdlist();
        flipper.removeAllViews();
        // Any value other than "Y", null included, makes the ads not closeable and hides the close
        // button.
        closeable = "Y".equals(catelog.getCloseable())?true:false;
        if(!closeable){
            this.hideCloseBtn();
        }
        // Slide animations are set only when there is more than one ad to flip between.
        if (adList.size() > 1) {
            setInAnimation(getDefaultInAnimation());
            setOutAnimation(getDefaultOutAnimation());
        }

        ImageCacheManager imageCacheManager = ImageCacheManager.getInstance();
        // One request is made per ad and responses can arrive in any order, so the flipper's order
        // may differ from adList's order.
        for (int i = 0; i < adList.size(); i++) {
            final Ad ad = adList.get(i);

            imageCacheManager.getImage(ad.getPic(), new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
                    if (arg0.getBitmap() != null){
                        ImageView image = createImageView(arg0.getBitmap());
                        image.setTag(ad);
                        flipper.addView(image);
                        if(!hasColsed){
                            show();
                        }
                    }
                }
            });
        }

    }

    /**
     * Moves the entering image from one own height below up to its resting place over 1000 ms.
     */
    public Animation getDefaultInAnimation() {
        TranslateAnimation inAnimation;

        inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        inAnimation.setDuration(1000);
        return inAnimation;
    }

    /**
     * Moves the leaving image up by one own height over 1000 ms, so it exits upward as the new one
     * enters from below.
     */
    public Animation getDefaultOutAnimation() {
        TranslateAnimation outAnimation;

        outAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);

        outAnimation.setDuration(1000);
        return outAnimation;
    }

    /**
     * Stretches the bitmap with FIT_XY to full width and AD_HEIGHT dp, so its aspect ratio is not
     * kept.
     */
    public ImageView createImageView(Bitmap bm) {


        int height = AD_HEIGHT;
        ImageView img = new ImageView(mContext);
        img.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(height)));
        img.setImageBitmap(bm);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        return img;
    }

    public TextView createTextView(String str) {


        int height = AD_HEIGHT;
        TextView text = new TextView(mContext);
        text.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(height)));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        text.setText(str);
        return text;
    }

    /**
     * Rounds to the nearest pixel: 60 dp at density 2.0 gives 60*2+0.5 = 120.5, cast to 120, and
     * 30 dp at density 1.5 gives 45.
     */
    public int dip2px( float dipValue){
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public void setInAnimation(Animation inAnimation) {
        flipper.setInAnimation(inAnimation);
    }

    public void setOutAnimation(Animation outAnimation) {
        flipper.setOutAnimation(outAnimation);
    }

    public void hide() {
    	hasColsed = true;
        this.setVisibility(View.GONE);
        if(flipper!=null){
            flipper.stopFlipping();
        }
    }

    public void hideCloseBtn() {
        // The XML constructor builds no close button.
        if (closeBtn != null) {
            closeBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Acts only when not already flipping and at least one image has arrived; otherwise visibility
     * stays as it is and hasColsed keeps its value.
     */
    public void show() {
        if(adList!=null&&adList.size()>0){
            if(!flipper.isFlipping()&& flipper.getChildCount()>0){
                hasColsed = false;
                this.setVisibility(View.VISIBLE);
                flipper.startFlipping();
            }
        }

    }

    public int getDisplayedChild(){
        return flipper.getDisplayedChild();
    }

    /**
     * No exception is caught here, so a link that no activity can handle throws from the click.
     */
    public void toBrowser(Ad entity) {
        Uri uri = Uri.parse(entity.getLink());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }
    /**
     * Any visibility other than GONE counts, so an INVISIBLE view still reports true.
     */
    public boolean isShowing(){
        return this.getVisibility()!=GONE;
    }
}
