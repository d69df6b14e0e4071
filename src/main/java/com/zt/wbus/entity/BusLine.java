/*
 * Holds one bus line's data as plain strings: identifiers, direction, end and start stops, first
 * and last departure times, interval, stop count, fare, distance, status and city. There is no
 * logic here; each accessor reads or writes exactly one field. Most accessor names are short forms
 * that differ from the field they touch, so anything that finds properties by accessor name sees
 * names such as No, Dt or Es rather than the field names.
 */
package com.zt.wbus.entity;

public class BusLine {
    private String lineId; // 公交记录ID
    private String lineNo; // 公交编号
    private String nm; // 公交名称
    private String direction; // 开往方向
    private String endStopName; // 终点站
    private String startStopName; // 起始站
    private String firstTime; // 首班时间
    private String lastTime; // 末班时间
    private String intervalTime; // 发车间隔
    private String stopsNum; // 站点数
    private String price; // 票价
    private String measure; // 里程
    private String st; // 状态
    private String ci; // 城市ID
    private String co; // 城市名

    /**
     * The beBus accessors come before the field's declaration further down; Java resolves members
     * regardless of order, so this has no effect.
     */
    public String getBeBus() {
        return beBus;
    }

    public void setBeBus(String beBus) {
        this.beBus = beBus;
    }

    private String beBus; // 是否常用

    /**
     * getId/setId read and write lineId, and getNo/setNo read and write lineNo.
     */
    public String getId() {
        return lineId;
    }

    public void setId(String id) {
        this.lineId = id;
    }

    public String getNo() {
        return lineNo;
    }

    public void setNo(String no) {
        this.lineNo = no;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    /**
     * Dt maps to direction, Es to endStopName, Ss to startStopName, Ft to firstTime and Lt to
     * lastTime.
     */
    public String getDt() {
        return direction;
    }

    public void setDt(String dt) {
        this.direction = dt;
    }

    public String getEs() {
        return endStopName;
    }

    public void setEs(String es) {
        this.endStopName = es;
    }

    public String getSs() {
        return startStopName;
    }

    public void setSs(String ss) {
        this.startStopName = ss;
    }

    public String getFt() {
        return firstTime;
    }

    public void setFt(String ft) {
        this.firstTime = ft;
    }

    public String getLt() {
        return lastTime;
    }

    public void setLt(String lt) {
        this.lastTime = lt;
    }

    /**
     * It, Sn, Pr and Ms map to intervalTime, stopsNum, price and measure; all are kept as strings,
     * and nothing here converts or checks them as numbers.
     */
    public String getIt() {
        return intervalTime;
    }

    public void setIt(String it) {
        this.intervalTime = it;
    }

    public String getSn() {
        return stopsNum;
    }

    public void setSn(String sn) {
        this.stopsNum = sn;
    }

    public String getPr() {
        return price;
    }

    public void setPr(String pr) {
        this.price = pr;
    }

    public String getMs() {
        return measure;
    }

    public void setMs(String ms) {
        this.measure = ms;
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

    public String getCo() {
        return co;
    }

    public void setCo(String co) {
        this.co = co;
    }

}
