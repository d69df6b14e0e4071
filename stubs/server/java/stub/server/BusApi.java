package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.CityData.Route;
import stub.server.CityData.Stop;

/**
 * Bus data of the server stand-in: lines, stops, search, live buses, nearby stops, the
 * stop-to-destination lines and the data sync. The live paths (Constant.NEW_HOST) carry their
 * request encoded by libwbuscrypt, which is undone here.
 */
public class BusApi {

    /** The key of the libwbuscrypt stand-in (stubs/wbuscrypt/wbuscrypt.c): XOR, its own inverse. */
    private static final byte[] KEY = "wbus-stand-in".getBytes(StandardCharsets.US_ASCII);
    /** Nearby stops: within this many metres, at most this many. */
    private static final double NEAR_METRES = 2000;
    private static final int NEAR_COUNT = 10;

    static void register() {
        StubServer.route("/bus/live/", BusApi::live);
        StubServer.route("/bus/manage/syncs.do", r -> sync(r.param("lastModifyTime")));
        StubServer.route("/bus/stop/group.do", r -> stop(r.param("stopId")));
        StubServer.route("/bus/transfer.do", r -> StubServer.ok(toDestination(r.param("cur"), r.param("dest"))));
    }

    /** The encrypted path is "time/cityCode/kind/..." (NetApi.firstQueryBusLive and its neighbours). */
    static Object live(StubServer.Req r) {
        String[] p = decode(r.path.substring("/bus/live/".length())).split("/");
        switch (p[2]) {
            case "line":
                return p.length > 4 ? lineBuses(p[3]) : line(p[3]);
            case "search":
                return search(r.param("keyword"));
            case "stop":
                return stop(p[3]);
            case "nearby":
                return nearby(Double.parseDouble(p[3]), Double.parseDouble(p[4]), r.param("favorites"));
            case "favorites":
                return StubServer.ok(favorites(r.param("favorites")));
            case "areas":
                return StubServer.ok(areas(Double.parseDouble(p[3]), Double.parseDouble(p[4]),
                        Double.parseDouble(p[5]), Double.parseDouble(p[6])));
            default:
                return StubServer.fail("unknown query " + p[2]);
        }
    }

    /** Undoes NetApi: "*" back to "/", Base64, then the libwbuscrypt XOR. */
    static String decode(String token) {
        byte[] data = Base64.getDecoder().decode(token.replace('*', '/'));
        for (int i = 0; i < data.length; i++) {
            data[i] ^= KEY[i % KEY.length];
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    static Object line(String id) {
        Route route = CityData.get().route(id);
        if (route == null) {
            return StubServer.fail("没有该线路");
        }
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("id2", route.other().id);
        line.put("startStopName", route.start().name);
        line.put("endStopName", route.end().name);
        line.put("firstTime", route.first());
        line.put("lastTime", route.last());
        line.put("price", route.price());
        line.put("beBus", route.nextDeparture());
        List<Object> stops = new ArrayList<>();
        for (Stop stop : route.stops) {
            Map<String, Object> s = stopJson(stop);
            s.put("metro", stop.metro);
            s.put("stopOrder", String.valueOf(route.order(stop.id)));
            stops.add(s);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("line", line);
        data.put("stops", stops);
        data.put("buses", route.busStrings());
        return StubServer.ok(data);
    }

    static Object lineBuses(String id) {
        Route route = CityData.get().route(id);
        return route == null ? StubServer.fail("没有该线路") : StubServer.ok(route.busStrings());
    }

    /** Lines (both directions) whose name holds every word, and stops whose name does. */
    static Object search(String keyword) {
        CityData city = CityData.get();
        List<Object> lines = new ArrayList<>();
        List<Object> stops = new ArrayList<>();
        if (!keyword.trim().isEmpty()) {
            for (Route route : city.routes()) {
                if (matches(route.name(), keyword)) {
                    Map<String, Object> line = new LinkedHashMap<>();
                    line.put("lineId", route.id);
                    line.put("lineNo", route.no());
                    line.put("nm", route.name());
                    line.put("direction", String.valueOf(route.direction));
                    line.put("startStopName", route.start().name);
                    line.put("endStopName", route.end().name);
                    line.put("firstTime", route.first());
                    line.put("lastTime", route.last());
                    line.put("intervalTime", String.valueOf(route.interval()));
                    line.put("stopsNum", String.valueOf(route.stops.size()));
                    line.put("price", route.price());
                    line.put("measure", String.format("%.1f", route.km()));
                    line.put("ci", city.city);
                    lines.add(line);
                }
            }
            for (Stop stop : city.stops()) {
                if (matches(stop.name, keyword)) {
                    Map<String, Object> s = stopJson(stop);
                    s.put("ci", city.city);
                    stops.add(s);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("lines", lines);
        data.put("stops", stops);
        return StubServer.ok(data);
    }

    private static boolean matches(String text, String keyword) {
        for (String word : keyword.trim().toLowerCase().split("\\s+")) {
            if (!text.toLowerCase().contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** One stop with the lines through it (NetApi.queryStationGroup, queryStopGroup). */
    static Object stop(String id) {
        Stop stop = CityData.get().stop(id);
        if (stop == null) {
            return StubServer.fail("没有该站点");
        }
        Map<String, Object> data = stopJson(stop);
        data.put("lines", linesAt(stop));
        return StubServer.ok(data);
    }

    /**
     * Per line through the stop, each direction that leaves from it: its id, next stop and nearest
     * bus (line0* for direction 0, line1* for direction 1).
     */
    static List<Object> linesAt(Stop stop) {
        List<Object> lines = new ArrayList<>();
        Map<String, Map<String, Object>> byLine = new LinkedHashMap<>();
        for (Route route : CityData.get().routes()) {
            int order = route.order(stop.id);
            if (order == 0 || order == route.stops.size()) {
                continue;
            }
            Map<String, Object> line = byLine.get(route.no());
            if (line == null) {
                line = new LinkedHashMap<>();
                line.put("lineName", route.name());
                byLine.put(route.no(), line);
                lines.add(line);
            }
            String d = "line" + route.direction;
            line.put(d + "Id", route.id);
            line.put(d + "NextStop", route.next(order).name);
            line.put(d + "NearBus", route.nearBus(order));
        }
        return lines;
    }

    /** Stops within NEAR_METRES of the point, nearest first, with their lines and the favourites asked about. */
    static Object nearby(double lng, double lat, String favorites) {
        List<Stop> near = new ArrayList<>();
        for (Stop stop : CityData.get().stops()) {
            if (CityData.distance(stop, lat, lng) <= NEAR_METRES) {
                near.add(stop);
            }
        }
        if (near.isEmpty()) {
            return StubServer.fail("N:附近没有公交站点");
        }
        near.sort(Comparator.comparingDouble(s -> CityData.distance(s, lat, lng)));
        List<Object> data = new ArrayList<>();
        JsonArray asked = favorites.isEmpty() ? new JsonArray() : JsonParser.parseString(favorites).getAsJsonArray();
        for (Stop stop : near.subList(0, Math.min(NEAR_COUNT, near.size()))) {
            Map<String, Object> s = stopJson(stop);
            s.put("lines", linesAt(stop));
            List<Object> favs = new ArrayList<>();
            for (JsonElement e : asked) {
                Route route = CityData.get().route(field(e, "l", "lineId"));
                int order = route == null ? 0 : route.order(stop.id);
                if (order > 0 && stop.id.equals(field(e, "s", "stopId"))) {
                    Map<String, Object> fav = new LinkedHashMap<>();
                    fav.put("lineId", route.id);
                    fav.put("lineName", route.name());
                    fav.put("nextStopName", route.next(order).name);
                    fav.put("nearBus", route.nearBus(order));
                    fav.put("stopOrder", order);
                    favs.add(fav);
                }
            }
            s.put("favorites", favs);
            data.add(s);
        }
        return StubServer.ok(data);
    }

    /** Nearest bus and stop order for each favourite {"l"|"lineId", "s"|"stopId"}. */
    static List<Object> favorites(String favorites) {
        List<Object> data = new ArrayList<>();
        if (favorites.isEmpty()) {
            return data;
        }
        for (JsonElement e : JsonParser.parseString(favorites).getAsJsonArray()) {
            Route route = CityData.get().route(field(e, "l", "lineId"));
            String stopId = field(e, "s", "stopId");
            int order = route == null ? 0 : route.order(stopId);
            if (order > 0) {
                Map<String, Object> fav = new LinkedHashMap<>();
                fav.put("lineId", route.id);
                fav.put("stopId", stopId);
                fav.put("nearBus", route.nearBus(order));
                fav.put("stopOrder", order);
                data.add(fav);
            }
        }
        return data;
    }

    private static String field(JsonElement e, String key, String longKey) {
        JsonObject o = e.getAsJsonObject();
        JsonElement v = o.has(key) ? o.get(key) : o.get(longKey);
        return v == null ? "" : v.getAsString();
    }

    /** Stops inside the box given by two corners (NetApi.queryNearByStationGroup). */
    static List<Object> areas(double lng1, double lat1, double lng2, double lat2) {
        List<Object> data = new ArrayList<>();
        for (Stop stop : CityData.get().stops()) {
            if (stop.lng >= Math.min(lng1, lng2) && stop.lng <= Math.max(lng1, lng2)
                    && stop.lat >= Math.min(lat1, lat2) && stop.lat <= Math.max(lat1, lat2)) {
                data.add(stopJson(stop));
            }
        }
        return data;
    }

    /** Lines that go from stop cur to stop dest: i id, n name, o order of cur, d nearest bus, m where that bus is. */
    static List<Object> toDestination(String cur, String dest) {
        List<Object> data = new ArrayList<>();
        for (Route route : CityData.get().routes()) {
            int from = route.order(cur);
            if (from > 0 && route.order(dest) > from) {
                CityData.Bus bus = route.nearest(from);
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("i", route.id);
                line.put("n", route.name());
                line.put("o", String.valueOf(from));
                line.put("d", route.nearBus(from));
                line.put("m", bus == null ? "" : route.stops.get(bus.order - 1).name);
                data.add(line);
            }
        }
        return data;
    }

    /** All lines (both directions) and stops, unless the app's copy is as new as the data file. */
    static Object sync(String lastModifyTime) {
        CityData city = CityData.get();
        List<Object> lines = new ArrayList<>();
        List<Object> stops = new ArrayList<>();
        if (lastModifyTime.isEmpty() || lastModifyTime.compareTo(city.modified) < 0) {
            for (Route route : city.routes()) {
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("i", route.id);
                line.put("n", route.no());
                line.put("m", route.name());
                line.put("d", route.direction);
                line.put("s", route.start().name);
                line.put("e", route.end().name);
                line.put("f", route.first());
                line.put("l", route.last());
                line.put("u", route.stops.size());
                lines.add(line);
            }
            for (Stop stop : city.stops()) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("i", stop.id);
                s.put("n", stop.name);
                s.put("j", stop.lng);
                s.put("w", stop.lat);
                stops.add(s);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("lines", lines);
        data.put("stops", stops);
        return StubServer.ok(data);
    }

    static Map<String, Object> stopJson(Stop stop) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("stopId", stop.id);
        s.put("stopName", stop.name);
        s.put("lng", stop.lng);
        s.put("lat", stop.lat);
        return s;
    }
}
