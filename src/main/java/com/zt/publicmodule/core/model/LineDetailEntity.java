/*
 * Holds one station line's detail: its id and lineNum, start and end names, onStation and
 * offStation, departure and roleTime, price and distance, saddle, three image strings, androidDes,
 * restList, state and workerType. Every field is a String with a plain getter and setter, so
 * nothing is checked, converted or defaulted here. Numeric-looking values arrive as text for the
 * reader to parse, and any field that is never set reads null.
 */
package com.zt.publicmodule.core.model;

/**
 * The stationLineJson of a line detail, filled by ParseJSON.detailLineList; departureTime
 * holds comma-separated times.
 */
public class LineDetailEntity {
    private String stationLineId;
    private String saddle;
    private String departureTime;
    private String roleTime;
    /**
     * price is text, so arithmetic needs a parse first: new BigDecimal throws
     * NumberFormatException on an empty string and NullPointerException on null.
     */
    private String price;
    private String lineNum;
    private String distance;
    private String startName;
    private String endName;
    private String onStation;
    private String offStation;
    /**
     * mapImage, streeImage and imageUrl are stored exactly as given, with no format check.
     */
    private String mapImage;
    private String streeImage;
    private String imageUrl;
    private String androidDes;
    /**
     * restList is a single String, not a list, so splitting it into items is left to whoever reads
     * it.
     */
    private String restList;
    private String state;
    private String workerType;

    public String getStationLineId() {
        return stationLineId;
    }

    public void setStationLineId(String stationLineId) {
        this.stationLineId = stationLineId;
    }

    public void setSaddle(String saddle) {
        this.saddle = saddle;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getRoleTime() {
        return roleTime;
    }

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLineNum() {
        return lineNum;
    }

    public void setLineNum(String lineNum) {
        this.lineNum = lineNum;
    }

    public void setDistance(String distance) {
        this.distance = distance;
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

    public String getMapImage() {
        return mapImage;
    }

    public void setMapImage(String mapImage) {
        this.mapImage = mapImage;
    }

    public String getStreeImage() {
        return streeImage;
    }

    public void setStreeImage(String streeImage) {
        this.streeImage = streeImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAndroidDes() {
        return androidDes;
    }

    public void setAndroidDes(String androidDes) {
        this.androidDes = androidDes;
    }

    public String getRestList() {
        return restList;
    }

    public void setRestList(String restList) {
        this.restList = restList;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getWorkerType() {
        return workerType;
    }

    public void setWorkerType(String workerType) {
        this.workerType = workerType;
    }
}
