package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * The orderArray of an order list answer (ParseJSON.orderList).
 */
public class OrderListEntity {
    private List<OrderArrayListEntity> orderArray;

    public List<OrderArrayListEntity> getOrderArray() {
        return orderArray;
    }

    public void setOrderArray(List<OrderArrayListEntity> orderArray) {
        this.orderArray = orderArray;
    }
}
