/*
 * Holds one passenger entry of an order: orderUserId and userType, the person's name, phone,
 * userCode and address, the dateList, startDate, startTime and endTime, a code and a price. Every
 * field is a String with a plain getter and setter, so no date, time or amount is parsed or
 * checked here. Each reads null until set.
 */
package com.zt.publicmodule.core.model;

/**
 * One passenger of an order (userArray), filled by ParseJSON.orderDetail and refundPay.
 */
public class OrderDetailEntity {
    private String orderUserId;
    private String phone;
    private String name;
    private String userCode;
    private String address;
    /**
     * dateList is one String, not a List, so splitting it into separate dates is left to the
     * reader.
     */
    private String dateList;
    private String startTime;
    private String endTime;
    /**
     * code and userCode are separate fields; setting one leaves the other untouched.
     */
    private String code;
    private String userType;
    /**
     * price is text for each passenger, so totalling an order means parsing every value, and an
     * empty string fails the parse.
     */
    private String price;
    private String startDate;

    public String getOrderUserId() {
        return orderUserId;
    }

    public void setOrderUserId(String orderUserId) {
        this.orderUserId = orderUserId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDateList() {
        return dateList;
    }

    public void setDateList(String dateList) {
        this.dateList = dateList;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
