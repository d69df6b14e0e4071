/*
 * Holds one bus stop as strings: id, name, longitude, latitude, status and city id. Accessor names
 * differ from the fields: Id maps to stopId, Sn to stopName, Ln to lng and La to lat.
 */
package com.zt.wbus.entity;

public class BusStop {
    private String stopId; // 站点id
    private String stopName; // 站点名称
    /**
     * Coordinates stay as strings; nothing in this class parses or validates them.
     */
    private String lng; // 经度
    private String lat; // 纬度
    private String st; // 状态
    private String ci; // 城市id

    public String getId() {
        return stopId;
    }

    public void setId(String id) {
        this.stopId = id;
    }

    public String getSn() {
        return stopName;
    }

    public void setSn(String sn) {
        this.stopName = sn;
    }

    public String getLn() {
        return lng;
    }

    public void setLn(String ln) {
        this.lng = ln;
    }

    public String getLa() {
        return lat;
    }

    public void setLa(String la) {
        this.lat = la;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getCi() {
        return ci;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

}
