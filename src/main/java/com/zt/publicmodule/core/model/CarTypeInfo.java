/*
 * Holds one car type as three Strings: a carType code, a display name and an icon. Each stays null
 * until its setter runs.
 */
package com.zt.publicmodule.core.model;

public class CarTypeInfo {
    private String carType;
    private String name;
    private String icon;

    public String getCarType() {
        return carType;
    }

    public String getName() {
        return name;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
