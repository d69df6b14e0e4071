/*
 * Holds one line passing a nearby stop, with the arrival text and collected flag, set field by
 * field.
 */
package com.zt.publicmodule.core.model;

/**
 * Only setters are declared, so nothing in this class reads the values back.
 */
public class BusLineNearby {
    private String stopId;
    private String lineName;
    private String lineNo;
    /**
     * direction, directionStop and nearStopNum are all text here, unlike BusLine's int direction.
     */
    private String direction;
    private String directionStop;
    private String startStopName;
    private String endStopName;
    private String currentStopName;
    private String nearStopNum;
    /**
     * collect is a primitive, false until setCollect is called.
     */
    private boolean collect;

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setDirectionStop(String directionStop) {
        this.directionStop = directionStop;
    }

    public void setStartStopName(String startStopName) {
        this.startStopName = startStopName;
    }

    public void setEndStopName(String endStopName) {
        this.endStopName = endStopName;
    }

    public void setCurrentStopName(String currentStopName) {
        this.currentStopName = currentStopName;
    }

    public void setNearStopNum(String nearStopNum) {
        this.nearStopNum = nearStopNum;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
