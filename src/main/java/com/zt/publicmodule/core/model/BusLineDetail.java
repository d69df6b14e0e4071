package com.zt.publicmodule.core.model;

import java.io.Serializable;

/**
 * The "line" object of the line detail response, filled by gson, so the field names are its keys.
 */
public class BusLineDetail implements Serializable {
    private String id2;
    private String beBus;
    private String startStopName;
    private String endStopName;
    private String firstTime;
    private String lastTime;
    private String price;

    public String getId2() {
        return id2;
    }

    public String getBeBus() {
        return beBus;
    }

    public String getStartStopName() {
        return startStopName;
    }

    public String getEndStopName() {
        return endStopName;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getPrice() {
        return price;
    }
}
