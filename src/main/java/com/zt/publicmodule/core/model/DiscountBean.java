package com.zt.publicmodule.core.model;

/**
 * A discount offered for an order; discountRate is a fraction as a string, e.g. "0.8".
 */
public class DiscountBean {
    private String discountId;
    private String discountName;
    private String discountRate;

    public String getDiscountId() {
        return discountId;
    }

    public String getDiscountName() {
        return discountName;
    }

    public String getDiscountRate() {
        return discountRate;
    }
}
