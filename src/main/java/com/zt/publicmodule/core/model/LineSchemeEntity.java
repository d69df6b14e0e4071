/*
 * Pairs a startDate-to-endDate range, both kept as text, and a hasBack value with one nested
 * LineDetailEntity.
 */
package com.zt.publicmodule.core.model;

/**
 * A line detail answer: its date range and its station line, filled by ParseJSON.detailLineList.
 */
public class LineSchemeEntity {
    private String startDate;
    private String endDate;
    /**
     * hasBack has a getter but no setter. Only a reader that writes private fields directly can
     * fill it; otherwise it stays null.
     */
    private String hasBack;
    private LineDetailEntity stationLine;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getHasBack() {
        return hasBack;
    }

    public LineDetailEntity getStationLine() {
        return stationLine;
    }

    public void setStationLine(LineDetailEntity stationLine) {
        this.stationLine = stationLine;
    }
}
