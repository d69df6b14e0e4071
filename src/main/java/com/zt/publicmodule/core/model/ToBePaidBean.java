package com.zt.publicmodule.core.model;

import java.io.Serializable;

/**
 * One order of the to-be-paid or paid list; Serializable because it is passed as the "bean" extra.
 */
public class ToBePaidBean implements Serializable {
    private String orderId;
    private String lineName;
    private String cashAmount;
    private String departTime;

    public String getOrderId() {
        return orderId;
    }

    public String getLineName() {
        return lineName;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public String getDepartTime() {
        return departTime;
    }
}
