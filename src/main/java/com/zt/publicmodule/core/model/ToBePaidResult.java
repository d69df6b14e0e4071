package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * Answer of the to-be-paid and paid order lists, read with gson: {"data":[orders]}.
 */
public class ToBePaidResult {
    private List<ToBePaidBean> data;

    public List<ToBePaidBean> getData() {
        return data;
    }
}
