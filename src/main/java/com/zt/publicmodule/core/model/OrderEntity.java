/*
 * Wraps the single order held under orderJson. getOrderJson returns null until setOrderJson stores
 * one.
 */
package com.zt.publicmodule.core.model;

/**
 * An order detail answer: its orderJson.
 */
public class OrderEntity {
    private OrderArrayListEntity orderJson;

    public OrderArrayListEntity getOrderJson() {
        return orderJson;
    }

    public void setOrderJson(OrderArrayListEntity orderJson) {
        this.orderJson = orderJson;
    }
}
