package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zt.publicmodule.core.database.AdDB;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.AdCatelog;

/**
 * Ad banner at the head of a screen or list. It stays hidden until an ad image has loaded; a tap
 * opens the ad's link. Ads come from the local ad tables that AdDB fills.
 */
public class HeadAdView extends AdView {

    public HeadAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    /**
     * Loads the ads placed on the screen whose code name is name (ad type "1").
     */
    public void loadAd(DatabaseHelper helper, String name) {
        loadNearByItemAd(AdDB.queryAd(helper, "1", name));
    }

    /**
     * Prefers an ad whose area holds the given position; without one, falls back to the ads of
     * the screen named name.
     */
    public void loadNearAd(DatabaseHelper helper, double jingdu, double weidu, String name) {
        AdCatelog catelog = AdDB.queryLocationAd(helper, jingdu, weidu);
        if (catelog.getAdlist().size() == 0) {
            catelog = AdDB.queryAd(helper, "1", name);
        }
        loadNearByItemAd(catelog);
    }
}
