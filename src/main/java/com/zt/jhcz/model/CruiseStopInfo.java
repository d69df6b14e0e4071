/*
 * Holds one stop of a cruise line as ParseJSON.parserCruiseStopInfo builds it from a stop detail
 * answer: its id, name, sort order, text and picture addresses.
 */
package com.zt.jhcz.model;

/**
 * A stop of a cruise line: stopNumber is its 1-based place in the line as shown.
 */
public class CruiseStopInfo {
    private String cruiseStopId;
    private String stopName;
    private String stopNumber;
    /**
     * Read with optInt, so an absent or non-numeric sort becomes 0.
     */
    private int sort;
    private String des;
    /**
     * Sized to the server's imageList array, with one address per element in the order sent; an
     * empty array gives a zero-length array.
     */
    private String[] imageList;

    public String getCruiseStopId() {
        return cruiseStopId;
    }

    public void setCruiseStopId(String cruiseStopId) {
        this.cruiseStopId = cruiseStopId;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public String getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(String stopNumber) {
        this.stopNumber = stopNumber;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String[] getImageList() {
        return imageList;
    }

    public void setImageList(String[] imageList) {
        this.imageList = imageList;
    }
}
