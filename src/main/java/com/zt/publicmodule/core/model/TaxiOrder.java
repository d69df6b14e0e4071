/*
 * Carries one taxi order as text fields plus a nested CommentInfo, all filled field by field
 * through setters. commentFlag is the only field with a getter, so it is the only value that can
 * be read back through this class.
 */
package com.zt.publicmodule.core.model;

public class TaxiOrder {
    private String orderNum;
    private String startAddr;
    private String endAddr;
    private String orderType;
    private String reserveTime;
    private String orderTime;
    private String userPhone;
    private String driverPhone;
    private String finishTime;
    /**
     * Text as received; nothing here parses it, so any sum or comparison needs conversion first.
     */
    private String totalPrice;
    private String orderState;
    /**
     * A string flag, so callers test it with equals against its text value and not with ==.
     */
    private String commentFlag;
    /**
     * The nested comment. It stays null until setCommentObj is called and is stored by reference,
     * not copied.
     */
    private CommentInfo commentObj;
    /**
     * Also kept as text, so a star rating must be parsed before it is used as a number.
     */
    private String driverStar;
    private String carNo;
    private String otherName;
    private String driverImage;

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setStartAddr(String startAddr) {
        this.startAddr = startAddr;
    }

    public void setEndAddr(String endAddr) {
        this.endAddr = endAddr;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getCommentFlag() {
        return commentFlag;
    }

    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    public void setCommentObj(CommentInfo commentObj) {
        this.commentObj = commentObj;
    }

    public void setDriverStar(String driverStar) {
        this.driverStar = driverStar;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setDriverImage(String driverImage) {
        this.driverImage = driverImage;
    }
}
