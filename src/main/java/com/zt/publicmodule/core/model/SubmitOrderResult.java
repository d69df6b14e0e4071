/*
 * Holds the submit answer's code, order id, state and wait time as text. Every field has only a
 * setter, so no field can be read back through this class.
 */
package com.zt.publicmodule.core.model;

/**
 * Answer of a taxi order submit (ParseJSON.submitOrderResult).
 */
public class SubmitOrderResult {
    private String resultCode;
    private String orderId;
    private String orderState;
    private String waitTime;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }
}
