/*
 * Holds one line of an order and the riders on it as text fields with getters and setters and no
 * logic. Times, state and station names are kept as the strings they were given, so nothing here
 * checks their format. mapImage, streeImage and androidDes have setters and no getters, so values
 * written to them cannot be read back through this class.
 */
package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * The stationLineJson of an order: its line and passengers.
 */
public class OrderSubEntity {
    private String stationLineId;
    private String departureTime;
    private String lineNum;
    private String startName;
    private String endName;
    private String mapImage;
    private String streeImage;
    private String androidDes;
    private String imageUrl;
    private String onStation;
    private String offStation;
    /**
     * state is a string, so it must be compared with equals, e.g. "1".equals(state), not with ==.
     */
    private String state;
    /**
     * One OrderDetailEntity per passenger. It stays null until setUserArray is called and is
     * stored by reference, so callers check it for null before iterating.
     */
    private List<OrderDetailEntity> userArray;

    public String getStationLineId() {
        return stationLineId;
    }

    public void setStationLineId(String stationLineId) {
        this.stationLineId = stationLineId;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getLineNum() {
        return lineNum;
    }

    public void setLineNum(String lineNum) {
        this.lineNum = lineNum;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public void setMapImage(String mapImage) {
        this.mapImage = mapImage;
    }

    public void setStreeImage(String streeImage) {
        this.streeImage = streeImage;
    }

    public void setAndroidDes(String androidDes) {
        this.androidDes = androidDes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOnStation() {
        return onStation;
    }

    public void setOnStation(String onStation) {
        this.onStation = onStation;
    }

    public String getOffStation() {
        return offStation;
    }

    public void setOffStation(String offStation) {
        this.offStation = offStation;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<OrderDetailEntity> getUserArray() {
        return userArray;
    }

    public void setUserArray(List<OrderDetailEntity> userArray) {
        this.userArray = userArray;
    }
}
