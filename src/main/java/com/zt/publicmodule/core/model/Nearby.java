/*
 * Flat row that can hold any kind of row in the nearby list. Its fields are the union of
 * NearbyStop's stop fields, NearbyStop.Favorite's fields and NearbyStop.Line's two-direction
 * fields. Which fields are filled depends on type; the rest stay null, or 0 for numbers.
 */
package com.zt.publicmodule.core.model;

/**
 * One row of the nearby list: type "0" the header, "1" a stop, "2" a collected line at that stop,
 * "3" a line passing the stop in both directions (suffix 0 and 1). Distances are in metres.
 */
public class Nearby {
    /**
     * type is a String, so checks must use equals, as in "1".equals(getType()); == on strings
     * compares references.
     */
    private String type;
    private String stopId;
    private String stopName;
    private double jingdu;
    private double weidu;
    /**
     * distance is one int field used by every row type, so its meaning follows type. An unset
     * value reads 0, which is the same as a real distance of zero.
     */
    private int distance;
    private String lineId;
    private String lineName;
    private String nextStopName;
    private int order;
    /**
     * The suffix-0 and suffix-1 fields mirror NearbyStop.Line, one group per direction. lineName
     * has no suffix because both directions share a single name there.
     */
    private String lineId0;
    private String nextStopName0;
    /**
     * distance0 and distance1 are ints like distance, so a direction that was never filled reads
     * 0.
     */
    private int distance0;
    private String lineId1;
    private String nextStopName1;
    private int distance1;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getNextStopName() {
        return nextStopName;
    }

    public void setNextStopName(String nextStopName) {
        this.nextStopName = nextStopName;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getLineId0() {
        return lineId0;
    }

    public void setLineId0(String lineId0) {
        this.lineId0 = lineId0;
    }

    public String getNextStopName0() {
        return nextStopName0;
    }

    public void setNextStopName0(String nextStopName0) {
        this.nextStopName0 = nextStopName0;
    }

    public int getDistance0() {
        return distance0;
    }

    public void setDistance0(int distance0) {
        this.distance0 = distance0;
    }

    public String getLineId1() {
        return lineId1;
    }

    public void setLineId1(String lineId1) {
        this.lineId1 = lineId1;
    }

    public String getNextStopName1() {
        return nextStopName1;
    }

    public void setNextStopName1(String nextStopName1) {
        this.nextStopName1 = nextStopName1;
    }

    public int getDistance1() {
        return distance1;
    }

    public void setDistance1(int distance1) {
        this.distance1 = distance1;
    }
}
