/*
 * Holds one departure: its id, departureTime, price, onStation and offStation. All are Strings
 * with plain accessors and read null until set.
 */
package com.zt.publicmodule.core.model;

/**
 * One departure of a LineListDataEntity.
 */
public class LineListDetailEntity {
    private String id;
    private String departureTime;
    /**
     * price is text, so sorting or summing needs a parse first; as strings, "10" sorts before "9".
     */
    private String price;
    private String onStation;
    private String offStation;

    public void setId(String id) {
        this.id = id;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOnStation() {
        return onStation;
    }

    public void setOnStation(String onStation) {
        this.onStation = onStation;
    }

    public String getOffStation() {
        return offStation;
    }

    public void setOffStation(String offStation) {
        this.offStation = offStation;
    }
}
