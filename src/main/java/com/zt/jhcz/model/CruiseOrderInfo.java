/*
 * Carries one cruise order as the order list fills it from a server row, with each setter fed from
 * the JSON key of the same name. The order list reads the id, line name, date, ticket count and
 * price back when it starts a payment, a cancel or a refund call.
 */
package com.zt.jhcz.model;

/**
 * A cruise ticket order. state: "0" waits to be paid, "1" paid, "2" cancelled, "3" refund asked
 * for; stateName is the server's text for it. price is the order's total.
 */
public class CruiseOrderInfo {
    private String orderId;
    private String lineId;
    private String lineName;
    private String orderDate;
    /**
     * Filled with optInt, so a missing or non-numeric ticketNum reads as 0.
     */
    private int ticketNum;
    /**
     * Kept as the server's text rather than a number, and passed on unchanged as the price extra
     * of the payment screen.
     */
    private String price;
    private String state;
    private String stateName;
    private String createTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
