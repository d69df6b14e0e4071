package com.zt.publicmodule.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * One opened custom-bus line with its departure plans. Serializable because it travels inside
 * OpenLineItemBean as an intent extra.
 */
public class OpenedLineItemBean implements Serializable {
    private String lineId;
    private String lineName;
    private String price;
    private String mileage;
    private List<OpenedLineItemPlanBean> plans;

    public String getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public String getPrice() {
        return price;
    }

    public String getMileage() {
        return mileage;
    }

    public List<OpenedLineItemPlanBean> getPlans() {
        return plans;
    }
}
