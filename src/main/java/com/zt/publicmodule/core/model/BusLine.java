/*
 * Parcelable holder for one direction of a line, filled through setters. Both ways of parcelling
 * go through ParcelableUtil: CREATOR reads and writeToParcel writes. The parcel layout is
 * therefore whatever that helper does for this class's fields, and both sides must keep using it
 * for a parcel to read back.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

/**
 * One direction of a bus line, as kept in the local busLine table (BusLineDB) and handed to the
 * line detail screen. direction is 0 or 1; id2 is copied from the line detail (BusLineDetail).
 * This is not com.zt.wbus.entity.BusLine, the search result row whose values are all text.
 */
public class BusLine implements Parcelable {

    /**
     * The CREATOR is built by ParcelableUtil from the class itself, the same helper writeToParcel
     * uses.
     */
    public static final Parcelable.Creator<BusLine> CREATOR = ParcelableUtil.CREATOR(BusLine.class);

    private String lineId;
    private String lineNo;
    private String lineName;
    /**
     * direction is an int here, while BusLineNearby keeps its direction as text.
     */
    private int direction;
    private String startStopName;
    private String endStopName;
    /**
     * firstTime, lastTime and intervalTime stay text; nothing here parses them as times or
     * numbers.
     */
    private String firstTime;
    private String lastTime;
    private String intervalTime;
    /**
     * stopsNum has a setter but no getter in this class, so it is only read when the object is
     * parcelled.
     */
    private int stopsNum;
    private String id2;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineNo() {
        return lineNo;
    }

    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getStartStopName() {
        return startStopName;
    }

    public void setStartStopName(String startStopName) {
        this.startStopName = startStopName;
    }

    public String getEndStopName() {
        return endStopName;
    }

    public void setEndStopName(String endStopName) {
        this.endStopName = endStopName;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(String intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setStopsNum(int stopsNum) {
        this.stopsNum = stopsNum;
    }

    public String getId2() {
        return id2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    /**
     * 0 tells Android the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing is handed whole to ParcelableUtil, so a field added above is written or skipped
        // by that helper, not by code here.
        ParcelableUtil.writeToParcel(this, dest, flags);
    }
}
