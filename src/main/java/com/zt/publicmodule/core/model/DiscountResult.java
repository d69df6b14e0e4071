package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * Answer of the order-discount request, read with gson: {"data":[discounts]}.
 */
public class DiscountResult {
    private List<DiscountBean> data;

    public List<DiscountBean> getData() {
        return data;
    }
}
