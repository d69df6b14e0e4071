package stub.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's seeded city (city.json on the class path): stops with coordinates and
 * lines with their stop lists and timetables. Each line runs both ways; the second direction runs
 * the same stops reversed on the same timetable. Live buses are worked out from the timetable and
 * the clock.
 */
public class CityData {

    /** Share of each stop-to-stop leg that a bus stands at the stop it left. */
    private static final double DWELL = 0.25;

    public static class Stop {
        public String id, name, metro;
        public double lat, lng;
    }

    static class Line {
        String no, first, last, price, busType;
        List<String> ids, stops;
        int interval, run;
    }

    public static class Bus {
        public String carId;
        /** Order (from 1) of the stop the bus stands at (arrived 1) or is heading for (arrived 0). */
        public int order, arrived;
        public double lat, lng;
    }

    /** One direction of a line. */
    public class Route {
        public final String id;
        public final int direction;
        public final List<Stop> stops = new ArrayList<>();
        final Line line;

        Route(Line line, int direction) {
            this.line = line;
            this.direction = direction;
            this.id = line.ids.get(direction);
            for (String stopId : line.stops) {
                stops.add(direction == 0 ? stops.size() : 0, stopsById.get(stopId));
            }
        }

        public String no() { return line.no; }
        public String name() { return line.no + "路"; }
        public String first() { return line.first; }
        public String last() { return line.last; }
        public String price() { return line.price; }
        public int interval() { return line.interval; }
        public Stop start() { return stops.get(0); }
        public Stop end() { return stops.get(stops.size() - 1); }

        public Route other() {
            return routesById.get(line.ids.get(1 - direction));
        }

        /** Order (from 1) of the stop on this route, 0 if the route does not serve it. */
        public int order(String stopId) {
            for (int i = 0; i < stops.size(); i++) {
                if (stops.get(i).id.equals(stopId)) {
                    return i + 1;
                }
            }
            return 0;
        }

        /** The stop after the given order, or the last stop. */
        public Stop next(int order) {
            return stops.get(Math.min(order, stops.size() - 1));
        }

        public double km() {
            double m = 0;
            for (int i = 1; i < stops.size(); i++) {
                m += distance(stops.get(i - 1), stops.get(i).lat, stops.get(i).lng);
            }
            return m / 1000;
        }

        /**
         * Buses on the road now: one per departure from the first stop that has not reached the last,
         * least far along first (the order the line detail reads them in).
         */
        public List<Bus> buses() {
            double now = now().toSecondOfDay() / 60.0;
            double total = (stops.size() - 1) * line.run;
            List<Bus> buses = new ArrayList<>();
            int k = 0;
            for (int dep = minutes(line.first); dep <= minutes(line.last); dep += line.interval, k++) {
                double e = now - dep;
                if (e < 0 || e > total) {
                    continue;
                }
                Bus bus = new Bus();
                bus.carId = id + "-" + (k + 1);
                int i = (int) (e / line.run);
                double f = e / line.run - i;
                Stop from = stops.get(Math.min(i, stops.size() - 1));
                if (i >= stops.size() - 1 || f < DWELL) {
                    bus.order = Math.min(i, stops.size() - 1) + 1;
                    bus.arrived = 1;
                    bus.lat = from.lat;
                    bus.lng = from.lng;
                } else {
                    Stop to = stops.get(i + 1);
                    double t = (f - DWELL) / (1 - DWELL);
                    bus.order = i + 2;
                    bus.lat = from.lat + (to.lat - from.lat) * t;
                    bus.lng = from.lng + (to.lng - from.lng) * t;
                }
                buses.add(0, bus);
            }
            return buses;
        }

        /** The "carId|busType|order|arrived|lng|lat" strings the app reads. */
        public List<String> busStrings() {
            List<String> list = new ArrayList<>();
            for (Bus bus : buses()) {
                list.add(bus.carId + "|" + line.busType + "|" + bus.order + "|" + bus.arrived + "|" + bus.lng + "|" + bus.lat);
            }
            return list;
        }

        /** The nearest bus still to reach the stop of this order. */
        public Bus nearest(int order) {
            Bus best = null;
            for (Bus bus : buses()) {
                if (bus.order <= order && (best == null || bus.order * 2 + bus.arrived > best.order * 2 + best.arrived)) {
                    best = bus;
                }
            }
            return best;
        }

        /**
         * The app's code for the nearest bus to the stop of this order: stops still to go, 0 standing
         * at the stop, -1 arriving, -2 none on the way.
         */
        public int nearBus(int order) {
            Bus bus = nearest(order);
            if (bus == null) {
                return -2;
            }
            if (bus.order == order) {
                return bus.arrived == 1 ? 0 : -1;
            }
            return order - bus.order + 1 - bus.arrived;
        }

        /** Next departure from the first stop, "HH:mm", or "" when none is left today. */
        public String nextDeparture() {
            double now = now().toSecondOfDay() / 60.0;
            for (int dep = minutes(line.first); dep <= minutes(line.last); dep += line.interval) {
                if (dep >= now) {
                    return String.format("%02d:%02d", dep / 60, dep % 60);
                }
            }
            return "";
        }
    }

    private static CityData instance;

    public String city, modified;
    private List<Stop> stops;
    private List<Line> lines;
    private final Map<String, Stop> stopsById = new LinkedHashMap<>();
    private final Map<String, Route> routesById = new LinkedHashMap<>();

    public static synchronized CityData get() {
        if (instance == null) {
            try (Reader in = new InputStreamReader(CityData.class.getResourceAsStream("city.json"), StandardCharsets.UTF_8)) {
                instance = new Gson().fromJson(in, CityData.class);
            } catch (Exception e) {
                throw new IllegalStateException("city.json not on the class path", e);
            }
            for (Stop stop : instance.stops) {
                instance.stopsById.put(stop.id, stop);
            }
            for (Line line : instance.lines) {
                for (int d = 0; d < 2; d++) {
                    Route route = instance.new Route(line, d);
                    instance.routesById.put(route.id, route);
                }
            }
        }
        return instance;
    }

    public List<Stop> stops() { return stops; }
    public Stop stop(String id) { return stopsById.get(id); }
    public List<Route> routes() { return new ArrayList<>(routesById.values()); }
    public Route route(String id) { return routesById.get(id); }

    /** Metres between a stop and a point (haversine). */
    public static double distance(Stop stop, double lat, double lng) {
        double p1 = Math.toRadians(stop.lat), p2 = Math.toRadians(lat);
        double dp = p2 - p1, dl = Math.toRadians(lng - stop.lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The time of day in the city; -Dstub.server.time=HH:mm fixes it (a JVM setting, so every class loader sees it). */
    static LocalTime now() {
        String fixed = System.getProperty("stub.server.time");
        return fixed != null ? LocalTime.parse(fixed) : LocalTime.now(ZoneId.of("Asia/Shanghai"));
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
