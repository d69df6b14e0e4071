package com.zt.publicmodule.core.model;

/**
 * A stop near the user offered in the travel survey; coordinates are GPS values as strings.
 */
public class StationInvestBean {
    private String stopId;
    private String stopName;
    private String lng;
    private String lat;

    public String getStopId() {
        return stopId;
    }

    public String getStopName() {
        return stopName;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }
}
