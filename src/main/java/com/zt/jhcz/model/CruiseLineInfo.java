/*
 * Plain holder for one cruise line's ship name, price texts, departure time, boarding and landing
 * places and comment count, each read and written through a getter and setter with no checks.
 */
package com.zt.jhcz.model;

public class CruiseLineInfo {
    private String shipName;
    private String priceDes;
    /**
     * The prices and the comment count are kept as strings, so any arithmetic or sorting on them
     * needs parsing first, and each field stays null until set.
     */
    private String shipsPrice;
    private String startShipsTime;
    private String goShipsAddress;
    private String downShipsAddress;
    private String commentNum;

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public String getPriceDes() {
        return priceDes;
    }

    public void setPriceDes(String priceDes) {
        this.priceDes = priceDes;
    }

    public String getShipsPrice() {
        return shipsPrice;
    }

    public void setShipsPrice(String shipsPrice) {
        this.shipsPrice = shipsPrice;
    }

    public String getStartShipsTime() {
        return startShipsTime;
    }

    public void setStartShipsTime(String startShipsTime) {
        this.startShipsTime = startShipsTime;
    }

    public String getGoShipsAddress() {
        return goShipsAddress;
    }

    public void setGoShipsAddress(String goShipsAddress) {
        this.goShipsAddress = goShipsAddress;
    }

    public String getDownShipsAddress() {
        return downShipsAddress;
    }

    public void setDownShipsAddress(String downShipsAddress) {
        this.downShipsAddress = downShipsAddress;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }
}
