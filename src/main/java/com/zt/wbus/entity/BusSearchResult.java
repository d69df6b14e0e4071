/*
 * Adds a single BusSearchData payload, held in data, to the fields inherited from Result.
 */
package com.zt.wbus.entity;

public class BusSearchResult extends Result {
    private BusSearchData data;

    public BusSearchData getData() {
        return data;
    }

    public void setData(BusSearchData data) {
        this.data = data;
    }
}
