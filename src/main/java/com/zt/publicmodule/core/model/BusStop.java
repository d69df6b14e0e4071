package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

/**
 * One stop, with its place in a line (order), the metro lines it meets and whether it is collected.
 * Longitude and latitude are held once: getJingdu/getLng read lng and getWeidu/getLat read lat,
 * the names gson fills from the stop JSON (NearByStopResult). This is not com.zt.wbus.entity.BusStop,
 * the search result row whose coordinates are text.
 */
public class BusStop implements Parcelable {

    public static final Parcelable.Creator<BusStop> CREATOR = ParcelableUtil.CREATOR(BusStop.class);

    private String stopId;
    private String stopName;
    private double lng;
    private double lat;
    private String metro;
    private int order;
    private boolean collected;

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public double getJingdu() {
        return lng;
    }

    public double getLng() {
        return lng;
    }

    public void setJingdu(double lng) {
        this.lng = lng;
    }

    public double getWeidu() {
        return lat;
    }

    public double getLat() {
        return lat;
    }

    public void setWeidu(double lat) {
        this.lat = lat;
    }

    public String getMetro() {
        return metro;
    }

    public void setMetro(String metro) {
        this.metro = metro;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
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
