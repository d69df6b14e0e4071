package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Home tab of the server stand-in (home.json on the class path): the city's ads with the places
 * they are shown in (screen code, lines, stops, areas around a point) and their pictures, and its
 * notices, newest first, a page at a time, each with its page.
 */
public class HomeApi {

    private static JsonObject data;

    static void register() {
        StubServer.route("/manage/ad/publish.do", r -> StubServer.ok(ads(r.param("areaCode"))));
        StubServer.route("/manage/notice/list.do", r -> StubServer.ok(notices(r.param("areaCode"),
                number(r.param("PageIndex"), 0), number(r.param("PageSize"), 10))));
        StubServer.route("/manage/ad/pic/", r -> adPicture(name(r.path, ".png")));
        StubServer.route("/manage/notice/page/", r -> noticePage(name(r.path, ".html")));
    }

    /** The picture of ad id: a banner in a colour of its own, or a refusal for an unknown id. */
    static Object adPicture(String id) throws IOException {
        for (Map.Entry<String, JsonElement> area : data().getAsJsonObject("ads").entrySet()) {
            for (JsonElement ad : area.getValue().getAsJsonObject().getAsJsonArray("ad")) {
                if (id.equals(ad.getAsJsonObject().get("id").getAsString())) {
                    BufferedImage image = new BufferedImage(640, 120, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    g.setColor(Color.getHSBColor((id.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
                    g.fillRect(0, 0, 640, 120);
                    g.setColor(Color.WHITE);
                    g.fillRect(40, 40, 560, 40);
                    g.dispose();
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", png);
                    return new StubServer.Raw("image/png", png.toByteArray());
                }
            }
        }
        return StubServer.fail("没有这个广告");
    }

    /** The page of notice serialNo: its topic, date, publisher and text. */
    static Object noticePage(String serialNo) {
        for (Map.Entry<String, JsonElement> area : data().getAsJsonObject("notices").entrySet()) {
            for (JsonElement e : area.getValue().getAsJsonArray()) {
                JsonObject n = e.getAsJsonObject();
                if (serialNo.equals(n.get("serialNo").getAsString())) {
                    String html = "<html><head><meta charset=\"UTF-8\"><title>" + n.get("topic").getAsString()
                            + "</title></head><body><h3>" + n.get("topic").getAsString() + "</h3><p>"
                            + n.get("publishDate").getAsString() + " " + n.get("publishName").getAsString()
                            + "</p><p>" + n.get("simpleText").getAsString() + "</p></body></html>";
                    return new StubServer.Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return StubServer.fail("没有这个公告");
    }

    /** The last part of the path without its ending, e.g. "a1" of "/manage/ad/pic/a1.png". */
    private static String name(String path, String ending) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        return last.endsWith(ending) ? last.substring(0, last.length() - ending.length()) : last;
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
