package stub.server;

import com.google.gson.Gson;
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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * User account of the server stand-in (user.json on the class path), kept in memory for the run:
 * register, log in, reset the password, profile and head icon, the daily sign-in (SIGN_SCORE points
 * once a day), the points activities, the life services and the app's version check.
 *
 * Sign-in is a plain stand-in. A registered phone with its password (the MD5 that the app sends)
 * logs in and gets a random access_token; a wrong password does not. The image captcha of an appId
 * shows imageCode(appId), four digits worked out from the appId. No text message is sent: the code
 * "sent by text" is always SMS_CODE, and the server logs it. Seeded user: 13800000000, password
 * 123456.
 */
public class UserApi {

    public static final String SMS_CODE = "123456";
    static final int SIGN_SCORE = 5;
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Lit segments a to g (bits 0 to 6) of the digits 0 to 9. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private static JsonObject data;
    private static Map<String, JsonObject> users;
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> smsSent = new HashMap<>();
    private static final Map<String, byte[]> headIcons = new HashMap<>();
    private static int lastId;

    static void register() {
        StubServer.route("/uc/getImageCaptcha.do", r -> new StubServer.Raw("image/png", captchaPng(imageCode(r.param("appId")))));
        StubServer.route("/uc/getSmsCaptcha.do", r -> sendSms(r.param("phone"), r.param("appId"), r.param("captcha")));
        StubServer.route("/uc/register.do", r -> newUser(r.param("phone"), r.param("password"), r.param("captcha"),
                r.param("loginName"), r.param("nikeName"), r.param("realName")));
        StubServer.route("/uc/forgetPassword.do", r -> resetPassword(r.param("phone"), r.param("password"), r.param("captcha")));
        StubServer.route("/quser/web/index.do", r -> login(r.param("phone"), r.param("password")));
        StubServer.route("/quser/web/writeScore.do", r -> signIn(r.param("phone"), LocalDate.now().toString()));
        StubServer.route("/quser/web/scoreCenter.do", r -> StubServer.ok(listOf("scoreActions", "Page")));
        StubServer.route("/quser/web/action.do", r -> page("scoreActions", "Id", r.param("id"), "Page"));
        StubServer.route("/uc/update.do", r -> update(r.param("access_token"), r.param("userId"), r.param("nikeName"), r.param("realName")));
        StubServer.route("/uc/uploadHeadIcon.do", r -> uploadHeadIcon(multipart(r)));
        StubServer.route("/uc/headIcon.do", r -> headIcon(r.param("userId")));
        StubServer.route("/manage/find/publish.do", r -> StubServer.ok(Map.of("findList", listOf("life", "page"))));
        StubServer.route("/manage/find/page.do", r -> page("life", "id", r.param("id"), "page"));
        StubServer.route("/manage/appVersion/lineUpdate.do", r -> version(r.param("versionCode")));
    }

    /** The digits that the captcha picture of this appId shows. */
    public static String imageCode(String appId) {
        return String.format("%04d", Math.floorMod(appId.hashCode(), 10000));
    }

    static synchronized Object sendSms(String phone, String appId, String captcha) {
        if (!MOBILE.matcher(phone).matches()) {
            return StubServer.fail("请输入正确手机号码");
        }
        if (!imageCode(appId).equals(captcha)) {
            return StubServer.fail("图形验证码错误");
        }
        smsSent.put(phone, SMS_CODE);
        System.out.println("[stub server] SMS code for " + phone + ": " + SMS_CODE);
        Map<String, Object> answer = StubServer.ok(null);
        answer.put("resultDes", "验证码已发送");
        return answer;
    }

    static synchronized Object newUser(String phone, String password, String captcha, String loginName,
                                       String nikeName, String realName) {
        if (!MOBILE.matcher(phone).matches()) {
            return StubServer.fail("请输入正确手机号码");
        }
        if (users().containsKey(phone)) {
            return StubServer.fail("该手机号已注册");
        }
        if (!captcha.equals(smsSent.get(phone))) {
            return StubServer.fail("短信验证码错误");
        }
        if (password.isEmpty()) {
            return StubServer.fail("请输入密码");
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(++lastId));
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("loginName", loginName);
        user.addProperty("nikeName", nikeName);
        user.addProperty("realName", realName);
        user.addProperty("score", 0);
        user.addProperty("signDate", "");
        users().put(phone, user);
        smsSent.remove(phone);
        return StubServer.ok(null);
    }

    /** The new password (as sent) is the answer's data. */
    static synchronized Object resetPassword(String phone, String password, String captcha) {
        JsonObject user = users().get(phone);
        if (user == null) {
            return StubServer.fail("该手机号未注册");
        }
        if (!captcha.equals(smsSent.get(phone))) {
            return StubServer.fail("短信验证码错误");
        }
        user.addProperty("password", password);
        smsSent.remove(phone);
        return StubServer.ok(password);
    }

    /** The user without the password, with a new access_token. */
    static synchronized Object login(String phone, String password) {
        JsonObject user = users().get(phone);
        if (user == null) {
            return StubServer.fail("该手机号未注册");
        }
        if (!user.get("password").getAsString().equals(password)) {
            return StubServer.fail("手机号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        if (!answer.has("headIcon")) {
            answer.addProperty("headIcon", "");
        }
        answer.addProperty("access_token", token);
        return StubServer.ok(answer);
    }

    /**
     * The daily sign-in of a registered phone (the app sends no password here): SIGN_SCORE points
     * on the first sign-in of the day, refused after that.
     */
    static synchronized Object signIn(String phone, String today) {
        JsonObject user = users().get(phone);
        if (user == null) {
            return StubServer.fail("请先登录");
        }
        if (today.equals(user.get("signDate").getAsString())) {
            return StubServer.fail("今天已经签到过了");
        }
        int score = user.get("score").getAsInt() + SIGN_SCORE;
        user.addProperty("score", score);
        user.addProperty("signDate", today);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("addScore", SIGN_SCORE);
        data.put("score", score);
        return StubServer.ok(data);
    }

    static synchronized Object update(String token, String userId, String nikeName, String realName) {
        JsonObject user = byToken(token, userId);
        if (user == null) {
            return StubServer.fail("登录失效，请重新登录");
        }
        user.addProperty("nikeName", nikeName);
        user.addProperty("realName", realName);
        return StubServer.ok(null);
    }

    /** Keeps the picture of the "image" part; data is the new head icon address. */
    static synchronized Object uploadHeadIcon(Map<String, byte[]> parts) {
        String userId = text(parts, "userId");
        JsonObject user = byToken(text(parts, "access_token"), userId);
        if (user == null) {
            return StubServer.fail("登录失效，请重新登录");
        }
        byte[] image = parts.get("image");
        if (image == null || image.length == 0) {
            return StubServer.fail("没有收到图片");
        }
        headIcons.put(userId, image);
        String url = "http://account.example/uc/headIcon.do?userId=" + userId + "&v=" + System.currentTimeMillis();
        user.addProperty("headIcon", url);
        return StubServer.ok(url);
    }

    static synchronized Object headIcon(String userId) {
        byte[] image = headIcons.get(userId);
        return image == null ? StubServer.fail("没有头像") : new StubServer.Raw("image/png", image);
    }

    /** The server's version; resultDes tells whether it is newer than the app's versionCode. */
    static Object version(String versionCode) {
        JsonObject version = data().getAsJsonObject("version");
        int asked = versionCode.isEmpty() ? 0 : Integer.parseInt(versionCode);
        Map<String, Object> answer = StubServer.ok(version);
        answer.put("resultDes", asked < version.get("versionCode").getAsInt()
                ? "发现新版本" + version.get("versionName").getAsString() : "已是最新版本");
        return answer;
    }

    /** A list of user.json without the field holding each entry's page. */
    static List<JsonObject> listOf(String name, String pageField) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray(name)) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            entry.remove(pageField);
            list.add(entry);
        }
        return list;
    }

    /** The HTML page of the entry of that id. */
    static Object page(String name, String idField, String id, String pageField) {
        for (JsonElement e : data().getAsJsonArray(name)) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get(idField).getAsString().equals(id)) {
                String html = "<html><head><meta charset=\"utf-8\"></head><body>" + entry.get(pageField).getAsString() + "</body></html>";
                return new StubServer.Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return StubServer.fail("没有这个页面");
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(StubServer.Req r) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = r.type == null ? "" : r.type;
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        int start = indexOf(r.bytes, mark, 0);
        while (start >= 0) {
            int next = indexOf(r.bytes, mark, start + mark.length);
            int headEnd = indexOf(r.bytes, blank, start + mark.length);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(r.bytes, start + mark.length, headEnd - start - mark.length, StandardCharsets.UTF_8);
            Matcher m = name.matcher(head);
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(r.bytes, headEnd + blank.length, next - 2));
            }
            start = next;
        }
        return parts;
    }

    /** The code drawn as seven-segment digits, as PNG. */
    static byte[] captchaPng(String code) throws IOException {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x1E88E5));
        int[][] rects = {{0, 0, 14, 3}, {11, 0, 3, 14}, {11, 14, 3, 14}, {0, 25, 14, 3}, {0, 14, 3, 14}, {0, 0, 3, 14}, {0, 12, 14, 3}};
        for (int i = 0; i < code.length(); i++) {
            int lit = SEGMENTS[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((lit & (1 << s)) != 0) {
                    g.fillRect(10 + i * 22 + rects[s][0], 6 + rects[s][1], rects[s][2], rects[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The phone that a token was handed to at login, or null. */
    static synchronized String phoneOf(String token) {
        return tokens.get(token);
    }

    private static JsonObject byToken(String token, String userId) {
        String phone = tokens.get(token);
        JsonObject user = phone == null ? null : users().get(phone);
        return user != null && user.get("userId").getAsString().equals(userId) ? user : null;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static synchronized Map<String, JsonObject> users() {
        if (users == null) {
            users = new LinkedHashMap<>();
            for (JsonElement e : data().getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject().deepCopy();
                users.put(user.get("phone").getAsString(), user);
                lastId = Math.max(lastId, user.get("userId").getAsInt());
            }
        }
        return users;
    }

    private static synchronized JsonObject data() {
        if (data == null) {
            try (Reader in = new InputStreamReader(UserApi.class.getResourceAsStream("user.json"), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(in, JsonObject.class);
            } catch (Exception e) {
                throw new IllegalStateException("user.json not on the class path", e);
            }
        }
        return data;
    }
}
