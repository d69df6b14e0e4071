/*
 * Holds one driver entry: driverId, driverName, driverPhone, faceIco and starNum as Strings, and
 * jingdu and weidu as doubles. Every field has only a setter, and the doubles read 0.0 until set.
 */
package com.zt.publicmodule.core.model;

public class NearbayCar {
    private String driverId;
    private String driverName;
    private String driverPhone;
    private String faceIco;
    private double jingdu;
    private double weidu;
    /**
     * starNum is a String, so a value like "4.5" must be parsed before it can be compared
     * numerically.
     */
    private String starNum;

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public void setFaceIco(String faceIco) {
        this.faceIco = faceIco;
    }

    public void setJingdu(double jingdu) {
        this.jingdu = jingdu;
    }

    public void setWeidu(double weidu) {
        this.weidu = weidu;
    }

    public void setStarNum(String starNum) {
        this.starNum = starNum;
    }
}
