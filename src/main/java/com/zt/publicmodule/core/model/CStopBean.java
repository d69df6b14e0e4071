package com.zt.publicmodule.core.model;

/**
 * One stop of a custom-bus line; stopType "1" is boarding, "2" alighting. Coordinates are GPS
 * values as strings.
 */
public class CStopBean {
    private String stopId;
    private String stopName;
    private String stopType;
    private String jingdu;
    private String weidu;

    public String getStopId() {
        return stopId;
    }

    public String getStopName() {
        return stopName;
    }

    public String getStopType() {
        return stopType;
    }

    public String getJingdu() {
        return jingdu;
    }

    public String getWeidu() {
        return weidu;
    }
}
