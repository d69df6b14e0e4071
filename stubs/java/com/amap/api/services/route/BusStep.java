// Stand-in for the AMap search SDK: a step of a bus plan: a walk (or none), then a ride. The last
// step of a plan is only the walk to the destination, with no ride.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusStep {
    private final RouteBusWalkItem walk;
    private final List<RouteBusLineItem> busLines = new ArrayList<RouteBusLineItem>();

    BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
        this.walk = walk;
        if (busLine != null) {
            busLines.add(busLine);
        }
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    /** The ride of this step, or null on the last step. */
    public RouteBusLineItem getBusLine() {
        return busLines.isEmpty() ? null : busLines.get(0);
    }

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }
}
