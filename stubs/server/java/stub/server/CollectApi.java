package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Favourite line stops of the server stand-in, kept in memory per phone: added, updated and
 * deleted in the app's JSON body {"info": {"data": [{phone, lineId, stopId, ...}]}}, listed by
 * phone (GetDataService after login).
 */
public class CollectApi {

    private static final Map<String, Map<String, JsonObject>> byPhone = new HashMap<>();

    static void register() {
        StubServer.route("/quser/web/addCollect.do", r -> save(r.info()));
        StubServer.route("/quser/web/updateCollect.do", r -> save(r.info()));
        StubServer.route("/quser/web/deleteAllCollect.do", r -> delete(r.info()));
        StubServer.route("/quser/web/getCollect.do", r -> list(r.param("phone"), r.param("cityCode")));
    }

    /** Adds each favourite, or updates the fields given for one already kept. */
    static synchronized Object save(JsonObject info) {
        for (JsonElement e : info.getAsJsonArray("data")) {
            JsonObject given = e.getAsJsonObject();
            Map<String, JsonObject> kept = byPhone.computeIfAbsent(given.get("phone").getAsString(), p -> new LinkedHashMap<>());
            JsonObject old = kept.get(key(given));
            if (old == null) {
                kept.put(key(given), given);
            } else {
                for (Map.Entry<String, JsonElement> field : given.entrySet()) {
                    old.add(field.getKey(), field.getValue());
                }
            }
        }
        return StubServer.ok(null);
    }

    static synchronized Object delete(JsonObject info) {
        for (JsonElement e : info.getAsJsonArray("data")) {
            JsonObject given = e.getAsJsonObject();
            Map<String, JsonObject> kept = byPhone.get(given.get("phone").getAsString());
            if (kept != null) {
                kept.remove(key(given));
            }
        }
        return StubServer.ok(null);
    }

    /** The phone's favourites, with stop name and coordinates from the city data where not kept. */
    static synchronized Object list(String phone, String cityCode) {
        List<Object> data = new ArrayList<>();
        for (JsonObject kept : byPhone.getOrDefault(phone, new HashMap<>()).values()) {
            if (!cityCode.isEmpty() && kept.has("cityCode") && !cityCode.equals(kept.get("cityCode").getAsString())) {
                continue;
            }
            JsonObject row = kept.deepCopy();
            CityData.Stop stop = CityData.get().stop(kept.get("stopId").getAsString());
            if (stop != null) {
                if (!row.has("stopName")) {
                    row.addProperty("stopName", stop.name);
                }
                if (!row.has("jingDu")) {
                    row.addProperty("jingDu", stop.lng);
                    row.addProperty("weiDu", stop.lat);
                }
            }
            data.add(row);
        }
        return StubServer.ok(data);
    }

    private static String key(JsonObject favourite) {
        return favourite.get("lineId").getAsString() + "|" + favourite.get("stopId").getAsString();
    }
}
