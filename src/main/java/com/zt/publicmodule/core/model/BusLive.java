/*
 * Parcelable holder for one live bus on a line, filled through setters. Parcelling in both
 * directions is handed to ParcelableUtil.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

/**
 * One bus running on a line: order is the stop it is at or heading to, arrived is 1 when it is at
 * that stop and 0 when still on the way.
 */
public class BusLive implements Parcelable {

    /**
     * Made by ParcelableUtil from the class, matching the helper writeToParcel calls.
     */
    public static final Parcelable.Creator<BusLive> CREATOR = ParcelableUtil.CREATOR(BusLive.class);

    private String carId;
    private String busType;
    /**
     * order is the int position of a stop, 0 until set.
     */
    private int order;
    /**
     * arrived is an int, so test it with == 1; any other value counts as still on the way.
     */
    private int arrived;
    private int busNum;
    /**
     * jingdu and weidu are doubles and read 0.0 when never set.
     */
    private double jingdu;
    private double weidu;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getArrived() {
        return arrived;
    }

    public void setArrived(int arrived) {
        this.arrived = arrived;
    }

    public int getBusNum() {
        return busNum;
    }

    public void setBusNum(int busNum) {
        this.busNum = busNum;
    }

    public double getJingdu() {
        return jingdu;
    }

    public void setJingdu(double jingdu) {
        this.jingdu = jingdu;
    }

    public double getWeidu() {
        return weidu;
    }

    public void setWeidu(double weidu) {
        this.weidu = weidu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All field writing is handed to ParcelableUtil; nothing here lists the fields.
        ParcelableUtil.writeToParcel(this, dest, flags);
    }
}
