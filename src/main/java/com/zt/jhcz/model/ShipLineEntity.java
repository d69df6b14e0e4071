/*
 * Holds one row of a ship's line list as ParseJSON fills it: id, name, picture address, price text
 * and how many have been ordered.
 */
package com.zt.jhcz.model;

public class ShipLineEntity {
    private String id;
    private String lineName;
    private String imageUrl;
    private String price;
    /**
     * Taken from the answer's orderNum key with optInt, so it is 0 when that key is missing.
     */
    private int soldNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSoldNum() {
        return soldNum;
    }

    public void setSoldNum(int soldNum) {
        this.soldNum = soldNum;
    }
}
