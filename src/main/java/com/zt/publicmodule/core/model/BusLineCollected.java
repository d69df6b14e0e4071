/*
 * Parcelable record of one collected line at one stop, with its reminder settings and sync flags,
 * filled through setters. It holds a full BusLine, and both parcel directions go through
 * ParcelableUtil. Arrival state lives in stopNum as text, and the reminder fields only matter once
 * openService is true.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

/**
 * A line collected at one stop by one phone ("0" when no one is logged in), with its arrival
 * reminder: openService turns the reminder on, earilierStop is how many stops ahead it rings, and
 * the sound is the inner ring ringId when isInnerRing is "1", else soundPath. stopNum is the text
 * shown for the nearest bus ("-1".."-4" are states, else the number of stops). upload and isDeleted
 * are 0/1 flags for syncing with the server.
 */
public class BusLineCollected implements Parcelable {

    /**
     * Built by the same ParcelableUtil helper that writeToParcel uses, so both directions agree on
     * the layout.
     */
    public static final Parcelable.Creator<BusLineCollected> CREATOR = ParcelableUtil.CREATOR(BusLineCollected.class);

    private String lineId;
    private String stopId;
    /**
     * setBusLine stores the reference it is given, so later changes to that BusLine show through
     * this object.
     */
    private BusLine busLine;
    private String currentStopName;
    private String cityCode;
    private String phone;
    /**
     * This direction is a separate field from busLine's own direction; nothing here keeps the two
     * in step.
     */
    private int direction;
    private double jingdu;
    private double weidu;
    private int order;
    /**
     * Starts at "-4", so a new object shows that state until real arrival data is set. It is text,
     * so compare with equals: "3" means three stops away.
     */
    private String stopNum = "-4";
    private int queryTimes;
    /**
     * lastQueryTime is free text; nothing here parses or orders it.
     */
    private String lastQueryTime;
    private boolean openService;
    /**
     * earilierStop of 2 rings while the bus is still two stops away.
     */
    private int earilierStop;
    private String soundName;
    private String soundPath;
    /**
     * Compared as text: only "1" chooses ringId, and any other value, null included, falls to
     * soundPath.
     */
    private String isInnerRing;
    private String ringId;
    /**
     * vibrationCounts is an int and reads 0 until set.
     */
    private int vibrationCounts;
    /**
     * upload and isDeleted are ints and start at 0 on a new object; nothing here limits them to 0
     * or 1.
     */
    private int upload;
    private int isDeleted;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public BusLine getBusLine() {
        return busLine;
    }

    public void setBusLine(BusLine busLine) {
        this.busLine = busLine;
    }

    public String getCurrentStopName() {
        return currentStopName;
    }

    public void setCurrentStopName(String currentStopName) {
        this.currentStopName = currentStopName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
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

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getStopNum() {
        return stopNum;
    }

    public void setStopNum(String stopNum) {
        this.stopNum = stopNum;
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

    /**
     * The boolean follows the is-prefix form, unlike the get-prefixed getters around it.
     */
    public boolean isOpenService() {
        return openService;
    }

    public void setOpenService(boolean openService) {
        this.openService = openService;
    }

    public int getEarilierStop() {
        return earilierStop;
    }

    public void setEarilierStop(int earilierStop) {
        this.earilierStop = earilierStop;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public String getIsInnerRing() {
        return isInnerRing;
    }

    public void setIsInnerRing(String isInnerRing) {
        this.isInnerRing = isInnerRing;
    }

    public String getRingId() {
        return ringId;
    }

    public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    public int getVibrationCounts() {
        return vibrationCounts;
    }

    public void setVibrationCounts(int vibrationCounts) {
        this.vibrationCounts = vibrationCounts;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing is handed to ParcelableUtil, which also takes care of the nested BusLine or
        // leaves it out.
        ParcelableUtil.writeToParcel(this, dest, flags);
    }
}
