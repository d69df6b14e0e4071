/*
 * Holds a passenger's name, phone, onStop and ride dates. Only dates has a setter, so the other
 * three can be filled only by a reader that writes fields directly.
 */
package com.zt.publicmodule.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * One passenger of an order; also sent back as JSON (backInfos) when refunding.
 */
public class OrderInfoPassengerBean implements Serializable {
    private String passengerName;
    private String passengerPhone;
    private String onStop;
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Changing the
     * fields therefore breaks reading older serialized copies.
     */
    private List<OrderInfoDatesBean> dates;

    public String getPassengerName() {
        return passengerName;
    }

    public String getPassengerPhone() {
        return passengerPhone;
    }

    public String getOnStop() {
        return onStop;
    }

    public List<OrderInfoDatesBean> getDates() {
        return dates;
    }

    public void setDates(List<OrderInfoDatesBean> dates) {
        this.dates = dates;
    }
}
