/*
 * Holds a ship's detail as ParseJSON.parserCruiseShipInfo builds it: its scalar texts, its picture
 * addresses and the lines it sails. There is one ShipLineEntity per element of the answer's
 * lineList, in the same order.
 */
package com.zt.jhcz.model;

import java.util.List;

public class ShipDetailEntity {
    private String id;
    private String shipName;
    private String imageUrl;
    /**
     * Kept as the server's text and read with optString, so a missing value is an empty string.
     */
    private String busload;
    private String des;
    private String[] imageList;
    /**
     * The parser always sets a fresh list, which is empty when lineList is an empty array.
     */
    private List<ShipLineEntity> cruiseLineList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBusload() {
        return busload;
    }

    public void setBusload(String busload) {
        this.busload = busload;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String[] getImageList() {
        return imageList;
    }

    public void setImageList(String[] imageList) {
        this.imageList = imageList;
    }

    public List<ShipLineEntity> getCruiseLineList() {
        return cruiseLineList;
    }

    public void setCruiseLineList(List<ShipLineEntity> cruiseLineList) {
        this.cruiseLineList = cruiseLineList;
    }
}
