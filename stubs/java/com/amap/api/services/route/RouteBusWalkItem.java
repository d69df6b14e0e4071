// Stand-in for the AMap search SDK: the walk at the start of a step of a bus plan.
package com.amap.api.services.route;

public class RouteBusWalkItem {
    private final int distance;

    RouteBusWalkItem(int distance) {
        this.distance = distance;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }
}
