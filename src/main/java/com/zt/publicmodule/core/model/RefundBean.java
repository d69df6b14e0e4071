/*
 * Carries one refund as text fields with getters only, so its values come from the gson read of
 * RefundResult and never from setters.
 */
package com.zt.publicmodule.core.model;

import java.io.Serializable;

/**
 * One refund of the refund history; Serializable because it is passed as the "bean" extra.
 */
public class RefundBean implements Serializable {
    private String orderBackId;
    /**
     * orderBackStatus is the code and orderBackStatusName its display text. Both are strings, so
     * compare the code with equals.
     */
    private String orderBackStatus;
    private String orderBackStatusName;
    private String orderId;
    private String lineName;
    /**
     * Text as received; parse it before any arithmetic.
     */
    private String refundMoney;
    private String departTime;

    public String getOrderBackId() {
        return orderBackId;
    }

    public String getOrderBackStatus() {
        return orderBackStatus;
    }

    public String getOrderBackStatusName() {
        return orderBackStatusName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getLineName() {
        return lineName;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public String getDepartTime() {
        return departTime;
    }
}
