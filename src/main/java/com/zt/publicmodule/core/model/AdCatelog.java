/*
 * Holds an ad category made of a closeable string and a list of Ad items. It passes between
 * Android components as a Parcelable, with ParcelableUtil doing both the writing and the
 * rebuilding through CREATOR.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

import java.util.ArrayList;
import java.util.List;

public class AdCatelog implements Parcelable {

    public static final Parcelable.Creator<AdCatelog> CREATOR = ParcelableUtil.CREATOR(AdCatelog.class);
    /**
     * Starts as an empty string rather than null.
     */
    private String closeable = "";

    /**
     * Starts as an empty list rather than null, so addAd works at once. After setAdlist, addAd
     * appends to the list that was passed in, and a null list makes it throw.
     */
    private List<Ad> adlist = new ArrayList<>();

    public String getCloseable() {
        return closeable;
    }

    public void setCloseable(String closeable) {
        this.closeable = closeable;
    }

    public List<Ad> getAdlist() {
        return adlist;
    }

    public void setAdlist(List<Ad> adlist) {
        this.adlist = adlist;
    }

    public void addAd(Ad ad) {
        adlist.add(ad);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(this, dest, flags);
    }
}
