/*
 * Holds one refund entry as text fields with getters and setters and no logic. status, state,
 * prices and times are all kept as raw strings. orderBackId is the only field with a setter and no
 * getter, so it cannot be read back through this class.
 */
package com.zt.publicmodule.core.model;

/**
 * One refund of RefundEntity; dataList holds the "dateList" value.
 */
public class RefundItemEntity {
    /**
     * status and state are separate fields, and neither is interpreted here. Compare either one
     * with equals.
     */
    private String status;
    /**
     * Text as received, e.g. "12.50"; parse it before summing.
     */
    private String totalPrice;
    private String orderBackId;
    private String userName;
    private String orderId;
    private String orderDate;
    private String startName;
    private String endName;
    private String startTime;
    private String endTime;
    /**
     * The field name differs from its "dateList" key. A reader that matches field names to keys,
     * such as gson without annotations, would not fill it, so the value must come through
     * setDataList.
     */
    private String dataList;
    private String state;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setOrderBackId(String orderBackId) {
        this.orderBackId = orderBackId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDataList() {
        return dataList;
    }

    public void setDataList(String dataList) {
        this.dataList = dataList;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
