// Stand-in for the AMap search SDK: route planning, worked out from the two points alone (there
// is no road or bus network behind it). Points under MIN_BUS_METRES apart get no bus plan. Others
// get two plans along the straight line between them: a direct ride, and the same trip with a
// change of bus half way. Each plan walks up to 500 m (a tenth of the trip) at each end; stops
// are named after the nearest known place (see PlaceList), lines are numbered from the stops'
// coordinates, a stop comes every 800 m. Times come from the distances (walk 1.2 m/s, bus
// 5 m/s), each ride costs 2 yuan. The answer goes to the listener on the main thread, with code
// 1000 (success).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    private static final double MIN_BUS_METRES = 1000;
    private static final double WALK_SPEED = 1.2;
    private static final double BUS_SPEED = 5;
    private static final double STOP_SPACING = 800;
    private static final float FARE = 2f;

    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final BusRouteResult result = plan(query.fromAndTo.from, query.fromAndTo.to);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBusRouteSearched(result, 1000);
                }
            }
        });
    }

    private static BusRouteResult plan(LatLonPoint from, LatLonPoint to) {
        List<BusPath> paths = new ArrayList<BusPath>();
        double d = PlaceList.distance(from, to);
        if (d >= MIN_BUS_METRES) {
            int walk = (int) Math.round(Math.min(500, d / 10));
            LatLonPoint on = between(from, to, walk / d);
            LatLonPoint off = between(from, to, 1 - walk / d);
            LatLonPoint change = between(from, to, 0.5);
            paths.add(path(walk, Arrays.asList(on, off)));
            paths.add(path(walk, Arrays.asList(on, change, off)));
        }
        return new BusRouteResult(paths, from, to);
    }

    /** A plan walking walkEach metres at each end and riding from stop to stop through stops. */
    private static BusPath path(int walkEach, List<LatLonPoint> stops) {
        List<BusStep> steps = new ArrayList<BusStep>();
        double rideMetres = 0;
        for (int i = 0; i + 1 < stops.size(); i++) {
            BusStationItem departure = station(stops.get(i));
            BusStationItem arrival = station(stops.get(i + 1));
            double metres = PlaceList.distance(stops.get(i), stops.get(i + 1));
            rideMetres += metres;
            String line = lineNumber(stops.get(i), stops.get(i + 1)) + "路("
                    + departure.getBusStationName() + "--" + arrival.getBusStationName() + ")";
            RouteBusLineItem ride = new RouteBusLineItem(line, departure, arrival,
                    (int) Math.max(0, Math.round(metres / STOP_SPACING) - 1));
            steps.add(new BusStep(i == 0 ? new RouteBusWalkItem(walkEach) : null, ride));
        }
        steps.add(new BusStep(new RouteBusWalkItem(walkEach), null));
        int walkMetres = 2 * walkEach;
        long seconds = Math.round(walkMetres / WALK_SPEED + rideMetres / BUS_SPEED);
        return new BusPath(steps, (int) Math.round(walkMetres + rideMetres), walkMetres, seconds,
                FARE * (stops.size() - 1));
    }

    private static BusStationItem station(LatLonPoint point) {
        String place = PlaceList.nearest(point).getTitle();
        return new BusStationItem(place.endsWith("站") ? place : place + "站", point);
    }

    private static int lineNumber(LatLonPoint a, LatLonPoint b) {
        long h = Math.round(a.getLatitude() * 1000) * 31 + Math.round(a.getLongitude() * 1000) * 17
                + Math.round(b.getLatitude() * 1000) * 13 + Math.round(b.getLongitude() * 1000);
        return (int) Math.floorMod(h, 799L) + 1;
    }

    /** The point a fraction f of the way from a to b. */
    private static LatLonPoint between(LatLonPoint a, LatLonPoint b, double f) {
        return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
    }
}
