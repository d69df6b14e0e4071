package com.zt.publicmodule.core.model;

/**
 * One passenger of a custom-bus booking; a list of them is sent with gson as the "passengers"
 * parameter of the submit request. The boarding stop is given by id.
 */
public class SubmitBookOrderBean {
    private String passengerName;
    private String passengerPhone;
    private String onStopId;
    private String offStopId;

    public SubmitBookOrderBean(String passengerName, String passengerPhone, String onStopId, String offStopId) {
        this.passengerName = passengerName;
        this.passengerPhone = passengerPhone;
        this.onStopId = onStopId;
        this.offStopId = offStopId;
    }
}
