/*
 * Records one route query between a start and an end place, each given as a name string plus
 * latitude and longitude doubles. It also holds a flag, a query count, a last-query-time string
 * and an integer id. It is a plain getter and setter object that passes between Android components
 * as a Parcelable, with ParcelableUtil doing the writing and, through CREATOR, the rebuilding.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

public class Transfer implements Parcelable {

    public static final Parcelable.Creator<Transfer> CREATOR = ParcelableUtil.CREATOR(Transfer.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(this, dest, flags);
    }

    private String startPosition;
    /**
     * Coordinates are doubles with no range check, and unset ones read as 0.0.
     */
    private double startLat;
    private double startLng;
    private String endPosition;
    private double endLat;
    private double endLng;
    /**
     * flag and queryTimes start at 0. Nothing here increments queryTimes, so callers have to set
     * the count themselves.
     */
    private int flag = 0;
    private int queryTimes = 0;
    /**
     * lastQueryTime is a free-form string that stays null until set; id defaults to 0.
     */
    private String lastQueryTime;
    private int id;

    public String getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(String startPosition) {
        this.startPosition = startPosition;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getStartLng() {
        return startLng;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    public String getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(String endPosition) {
        this.endPosition = endPosition;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public double getEndLng() {
        return endLng;
    }

    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getQueryTimes() {
        return queryTimes;
    }

    public void setQueryTimes(int queryTimes) {
        this.queryTimes = queryTimes;
    }

    public String getLastQueryTime() {
        return lastQueryTime;
    }

    public void setLastQueryTime(String lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
