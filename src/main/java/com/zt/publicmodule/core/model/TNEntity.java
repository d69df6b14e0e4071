package com.zt.publicmodule.core.model;

/**
 * A payment trade number (tn) from ParseJSON.parseNt.
 */
public class TNEntity {
    private String tn;

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }
}
