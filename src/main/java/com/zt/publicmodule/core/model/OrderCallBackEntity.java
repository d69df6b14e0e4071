package com.zt.publicmodule.core.model;

/**
 * The order id answered after placing an order (ParseJSON.parseOrder).
 */
public class OrderCallBackEntity {
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
