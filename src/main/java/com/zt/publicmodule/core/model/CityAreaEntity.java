package com.zt.publicmodule.core.model;

/**
 * A code and a name, used as a spinner item (a departure time, a passenger).
 */
public class CityAreaEntity {
    private String pcode;
    private String name;

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
