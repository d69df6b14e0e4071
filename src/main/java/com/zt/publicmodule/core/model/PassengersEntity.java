/*
 * Wraps the notice list answer as a result code and description beside a list of
 * PassengerDetailEntity, all set by the parser through the setters.
 */
package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * The passenger notice list answer (ParseJSON.passengerNotice).
 */
public class PassengersEntity {
    private String resultCode;
    private String resultDes;
    /**
     * Null until setData is called; the given list is kept by reference, so later changes to it
     * show here.
     */
    private List<PassengerDetailEntity> data;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDes() {
        return resultDes;
    }

    public void setResultDes(String resultDes) {
        this.resultDes = resultDes;
    }

    public List<PassengerDetailEntity> getData() {
        return data;
    }

    public void setData(List<PassengerDetailEntity> data) {
        this.data = data;
    }
}
