/*
 * Extends Result with a data list whose element type is the shared module's BusStop model, not the
 * BusStop class in this package.
 */
package com.zt.wbus.entity;

import java.util.List;

public class NearByStopResult extends Result {
    private List<com.zt.publicmodule.core.model.BusStop> data;

    public List<com.zt.publicmodule.core.model.BusStop> getData() {
        return data;
    }

    public void setData(List<com.zt.publicmodule.core.model.BusStop> data) {
        this.data = data;
    }
}
