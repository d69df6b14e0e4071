/*
 * Holds the refund list answer. resultCode and resultDes can only be set, and only the list has a
 * getter.
 */
package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * The refund list answer (ParseJSON.refundList).
 */
public class RefundEntity {
    private String resultCode;
    private String resultDes;
    /**
     * Null until setOrderBackArray is called; the given list is kept by reference.
     */
    private List<RefundItemEntity> orderBackArray;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDes(String resultDes) {
        this.resultDes = resultDes;
    }

    public List<RefundItemEntity> getOrderBackArray() {
        return orderBackArray;
    }

    public void setOrderBackArray(List<RefundItemEntity> orderBackArray) {
        this.orderBackArray = orderBackArray;
    }
}
