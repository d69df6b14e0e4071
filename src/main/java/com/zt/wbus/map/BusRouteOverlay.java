package com.zt.wbus.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.zt.wbus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one bus plan on a map: markers at the start, the end and the stops where each ride gets
 * on and off; a grey line for each walk and an orange one for each ride, in travel order. A walk
 * has no points of its own, so it is drawn straight to the next stop (or to the end).
 */
public class BusRouteOverlay {
    private Context context;
    private AMap map;
    private BusPath busPath;
    private LatLng start;
    private LatLng end;
    private List<Marker> markers = new ArrayList<Marker>();
    private List<Polyline> lines = new ArrayList<Polyline>();

    public BusRouteOverlay(Context context, AMap map, BusPath busPath, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.map = map;
        this.busPath = busPath;
        this.start = toLatLng(start);
        this.end = toLatLng(end);
    }

    public void addToMap() {
        int walkColor = context.getResources().getColor(R.color.color_remark);
        int busColor = context.getResources().getColor(R.color.system_orange);
        ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
        options.add(new MarkerOptions().position(start).title("起点"));
        LatLng here = start;
        for (BusStep step : busPath.getSteps()) {
            RouteBusLineItem ride = step.getBusLine();
            LatLng next = ride == null ? end : toLatLng(ride.getDepartureBusStation().getLatLonPoint());
            if (step.getWalk() != null) {
                lines.add(map.addPolyline(new PolylineOptions().add(here, next).width(8).color(walkColor)));
            }
            if (ride != null) {
                LatLng off = toLatLng(ride.getArrivalBusStation().getLatLonPoint());
                lines.add(map.addPolyline(new PolylineOptions().add(next, off).width(12).color(busColor)));
                options.add(new MarkerOptions().position(next).title(ride.getDepartureBusStation().getBusStationName()));
                options.add(new MarkerOptions().position(off).title(ride.getArrivalBusStation().getBusStationName()));
                here = off;
            }
        }
        options.add(new MarkerOptions().position(end).title("终点"));
        markers.addAll(map.addMarkers(options, false));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline line : lines) {
            line.remove();
        }
        markers.clear();
        lines.clear();
    }

    /**
     * Moves the camera to hold the start, the end and every stop of the plan.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder().include(start).include(end);
        for (Marker marker : markers) {
            bounds.include(marker.getPosition());
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds.build(), 50, 50, 50, 50));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
