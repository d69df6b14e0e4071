/*
 * Holds one chartered-car order as it appears in the order list. It is a plain bean with a getter
 * and a setter for each of its six fields. It is Serializable, so it can be put in an Intent or a
 * Bundle. Every field is a String, including the count of passengers and the state.
 */
package com.zt.dbus.model;

import java.io.Serializable;

/**
 * A chartered car order as listed: id is the request id, radingNum the number of passengers.
 */
public class OrderInfo implements Serializable {
    private String id;
    private String useCarDate;
    /**
     * Kept as text, so OrderListAdapter shows it as given, with no number parsing.
     */
    private String radingNum;
    private String startAddress;
    private String orderState;
    /**
     * Shown by OrderListAdapter without a label, after the other four fields.
     */
    private String stateName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUseCarDate() {
        return useCarDate;
    }

    public void setUseCarDate(String useCarDate) {
        this.useCarDate = useCarDate;
    }

    public String getRadingNum() {
        return radingNum;
    }

    public void setRadingNum(String radingNum) {
        this.radingNum = radingNum;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
