/*
 * Mutable holder for one search history entry. Its fields are set one by one through setters, and
 * the boolean type decides how startName and endName are read.
 */
package com.zt.publicmodule.core.model;

/**
 * A search history entry: a line when type() is true, a stop when false. For a stop, startName and
 * endName hold its longitude and latitude as text.
 */
public class BusEntity {
    /**
     * id is text here, unlike the int id the transfer table uses.
     */
    private String id;
    private String name;
    /**
     * For a stop these come back as text and need parsing before any numeric use, so a malformed
     * value fails there and not here.
     */
    private String startName;
    private String endName;
    private String cityCode;
    private String direction;
    /**
     * A primitive count, 0 until set.
     */
    private int queryTimes;
    private boolean type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public int getQueryTimes() {
        return queryTimes;
    }

    public void setQueryTimes(int queryTimes) {
        this.queryTimes = queryTimes;
    }

    /**
     * The flag is read through type(), not through a getter named isType or getType.
     */
    public boolean type() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }
}
