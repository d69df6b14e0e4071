package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * Answer of the refund history request, read with gson: {"data":[refunds]}.
 */
public class RefundResult {
    private List<RefundBean> data;

    public List<RefundBean> getData() {
        return data;
    }
}
