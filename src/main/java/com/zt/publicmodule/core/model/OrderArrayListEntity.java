/*
 * Holds one order: its line (stationLineId, start and end names), orderDate and startDate, price
 * fields, status, canPay and refund values, num and days, and a nested OrderSubEntity under
 * stationLineJson. All scalar fields are Strings, so amounts and counts reach readers as text they
 * must parse.
 */
package com.zt.publicmodule.core.model;

/**
 * One order, filled by ParseJSON.orderList, orderDetail and refundPay.
 */
public class OrderArrayListEntity {
    private String stationLineId;
    private String startName;
    private String endName;
    private String orderDate;
    /**
     * canPay, status and refund are Strings, so checking one against a code must use equals on
     * text. null means the value was never set.
     */
    private String canPay;
    /**
     * totalPrice and singlePrice are kept as text exactly as set. Nothing here derives one from
     * the other, so they can disagree.
     */
    private String totalPrice;
    private String status;
    private String orderId;
    private String refund;
    private String singlePrice;
    private String days;
    private String num;
    private String startDate;
    /**
     * Holds an OrderSubEntity object and stays null until setStationLineJson runs.
     */
    private OrderSubEntity stationLineJson;

    public void setStationLineId(String stationLineId) {
        this.stationLineId = stationLineId;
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

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setCanPay(String canPay) {
        this.canPay = canPay;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(String singlePrice) {
        this.singlePrice = singlePrice;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public OrderSubEntity getStationLineJson() {
        return stationLineJson;
    }

    public void setStationLineJson(OrderSubEntity stationLineJson) {
        this.stationLineJson = stationLineJson;
    }
}
