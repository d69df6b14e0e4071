package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * Answer of the bookable-days request, read with gson: {"data":[{"date":...}]}.
 */
public class CPlanResult {
    private List<CPlanBean> data;

    public List<CPlanBean> getData() {
        return data;
    }
}
