package com.zt.wbus.entity;

import java.util.List;

/**
 * Payload of the search answer, read with gson: {"lines":[BusLine...],"stops":[BusStop...]}.
 */
public class BusSearchData {
    private List<BusLine> lines;
    private List<BusStop> stops;

    public List<BusLine> getLines() {
        return lines;
    }

    public List<BusStop> getStops() {
        return stops;
    }
}
