// Stand-in for the AMap maps SDK: a line on the map, as AMap.addPolyline made it.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<LatLng> points;
    private final List<Polyline> onMap;

    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.onMap = onMap;
    }

    /** Takes the line off its map. */
    public void remove() {
        onMap.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
