package com.zt.publicmodule.core.model;

/**
 * One bookable day of a custom-bus plan, an item of CPlanResult's data.
 */
public class CPlanBean {
    private String date;

    public String getDate() {
        return date;
    }
}
