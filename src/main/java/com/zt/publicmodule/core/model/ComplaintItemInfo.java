/*
 * Holds one complaint: the order it concerns (orderNum, orderTime, orderState), the complaint's
 * id, type and userDescription, and the userName and phone given with it. Every field is a String
 * with only a setter.
 */
package com.zt.publicmodule.core.model;

public class ComplaintItemInfo {
    private String orderNum;
    private String orderTime;
    private String userDescription;
    private String phone;
    /**
     * complaintId and complaintType are Strings, so codes compare as text: "01" and "1" are
     * different values.
     */
    private String complaintId;
    private String complaintType;
    private String userName;
    private String orderState;

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public void setComplaintType(String complaintType) {
        this.complaintType = complaintType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }
}
