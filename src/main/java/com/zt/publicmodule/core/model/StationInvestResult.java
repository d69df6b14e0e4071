package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * Answer of the nearby-stop request of the travel survey, read with gson: {"data":[stops]}.
 */
public class StationInvestResult {
    private List<StationInvestBean> data;

    public List<StationInvestBean> getData() {
        return data;
    }
}
