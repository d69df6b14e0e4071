package com.zt.publicmodule.core.model;

import java.io.Serializable;

/**
 * One departure plan of a line; planStatus is also read from the plan of an order.
 */
public class OpenedLineItemPlanBean implements Serializable {
    private String planId;
    private String departTime;
    private String planStatus;

    public String getPlanId() {
        return planId;
    }

    public String getDepartTime() {
        return departTime;
    }

    public String getPlanStatus() {
        return planStatus;
    }
}
