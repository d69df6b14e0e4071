package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Home tab of the server stand-in (home.json on the class path): the city's ads with the places
 * they are shown in (screen code, lines, stops, areas around a point), and its notices, newest
 * first, a page at a time.
 */
public class HomeApi {

    private static JsonObject data;

    static void register() {
        StubServer.route("/manage/ad/publish.do", r -> StubServer.ok(ads(r.param("areaCode"))));
        StubServer.route("/manage/notice/list.do", r -> StubServer.ok(notices(r.param("areaCode"),
                number(r.param("PageIndex"), 0), number(r.param("PageSize"), 10))));
    }

    /** The area's ads: "ad" the ads, and the places "normal", "line", "stop", "location" naming them by id. */
    static JsonObject ads(String areaCode) {
        JsonObject ads = data().getAsJsonObject("ads").getAsJsonObject(areaCode);
        if (ads == null) {
            ads = new JsonObject();
            for (String place : new String[]{"ad", "normal", "line", "stop", "location"}) {
                ads.add(place, new JsonArray());
            }
        }
        return ads;
    }

    /** One page (from 0) of the area's notices, newest first; nextFlag "Y" when more follow. */
    static Map<String, Object> notices(String areaCode, int pageIndex, int pageSize) {
        List<JsonObject> all = new ArrayList<>();
        JsonArray kept = data().getAsJsonObject("notices").getAsJsonArray(areaCode);
        if (kept != null) {
            for (JsonElement e : kept) {
                JsonObject notice = e.getAsJsonObject().deepCopy();
                notice.addProperty("contentUrl", "http://api.example/manage/notice/page/"
                        + notice.get("serialNo").getAsString() + ".html");
                all.add(notice);
            }
        }
        all.sort((a, b) -> b.get("publishDate").getAsString().compareTo(a.get("publishDate").getAsString()));
        int from = Math.min(pageIndex * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("rows", all.subList(from, to));
        page.put("nextFlag", to < all.size() ? "Y" : "N");
        return page;
    }

    private static int number(String value, int absent) {
        return value.isEmpty() ? absent : Integer.parseInt(value);
    }

    private static synchronized JsonObject data() {
        if (data == null) {
            try (Reader in = new InputStreamReader(HomeApi.class.getResourceAsStream("home.json"), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(in, JsonObject.class);
            } catch (Exception e) {
                throw new IllegalStateException("home.json not on the class path", e);
            }
        }
        return data;
    }
}
