/*
 * Groups one line's identity (lineId, lineNo, start and end names) with its list of
 * LineListDetailEntity departures, kept in the order they were set.
 */
package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * One line of the first-page list with its departures, filled by ParseJSON.firstPageList.
 */
public class LineListDataEntity {
    private String lineId;
    private String startName;
    private String endName;
    private String lineNo;
    private List<LineListDetailEntity> data;

    public void setLineId(String lineId) {
        this.lineId = lineId;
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

    public String getLineNo() {
        return lineNo;
    }

    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    public List<LineListDetailEntity> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getData. A
     * null argument is kept as null.
     */
    public void setData(List<LineListDetailEntity> data) {
        this.data = data;
    }
}
