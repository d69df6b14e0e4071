package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * Answer of the line map request, read with gson: {"data":[stops]}.
 */
public class CStopResult {
    private List<CStopBean> data;

    public List<CStopBean> getData() {
        return data;
    }
}
