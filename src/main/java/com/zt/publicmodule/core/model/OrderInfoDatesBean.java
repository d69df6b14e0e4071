package com.zt.publicmodule.core.model;

import java.io.Serializable;

/**
 * One ride date of an order passenger.
 */
public class OrderInfoDatesBean implements Serializable {
    private String date;

    public String getDate() {
        return date;
    }
}
