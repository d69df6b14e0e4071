// Stand-in for the AMap search SDK: one bus plan, as steps in travel order.
package com.amap.api.services.route;

import java.util.List;

public class BusPath {
    private final List<BusStep> steps;
    private final int distance;
    private final int walkDistance;
    private final long duration;
    private final float cost;

    BusPath(List<BusStep> steps, int distance, int walkDistance, long duration, float cost) {
        this.steps = steps;
        this.distance = distance;
        this.walkDistance = walkDistance;
        this.duration = duration;
        this.cost = cost;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    /** Metres, walks and rides together. */
    public int getDistance() {
        return distance;
    }

    /** Metres walked. */
    public int getWalkDistance() {
        return walkDistance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    /** Yuan. */
    public float getCost() {
        return cost;
    }
}
