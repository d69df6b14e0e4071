package stub.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Chartered car of the server stand-in (charter.json on the class path): the car types, the
 * chartered-car notices, the contact page, and the requests (包车订单), kept per user (by phone) in
 * memory.
 *
 * A request is priced as its car type's day price times its use days, twice that with the return
 * trip. Its requireStatus is worked out from what happened to it: "3" cancelled, "4" refund asked
 * for, "6" commented; else after its last use day "5" finished when paid, "7" expired when not;
 * else "2" delayed, "1" paid, "0" new (unpaid). An unpaid open request ("0", "2") is paid for,
 * takes or drops the return trip and is cancelled; cancelling a paid open one ("1", "2") asks for
 * the refund; "0" and "1" may be delayed once, to a later first day; only "5" is commented on.
 * Payment answers with a UnionPay tn and leaves the request unpaid (the pay stand-in never pays).
 */
public class CharterApi {

    static final String JSON = "/dzzcjson/";
    /** The phone's zone (the same machine here): the app's date pickers count the days in it. */
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] STATE_NAMES = {"待付款", "已付款", "已延期", "已取消", "退款申请中", "已完成", "已评价", "已过期"};

    static class CarType {
        String carType, name, icon;
        int seats, dayPrice;
    }

    static class Data {
        List<CarType> carTypes;
        List<Map<String, String>> notices;
        List<Request> requests;
        String contact;
    }

    public static class Request {
        public String requireId, phone, carType, departTime, departPlace, arrivePlace, linkMan, linkPhone, createTime;
        public List<String> dates = new ArrayList<>();
        public int passengers;
        public boolean isBack, paid, delayed;
        /** "" while open, else "cancelled", "refund" or "commented". */
        public String closed = "";
        public int star;
        public String des, commentTime;
        /** Seeded requests only: the first use day in days from today, and the number of days. */
        Integer inDays, days;
    }

    private static Data data;
    private static final Map<String, CarType> carTypes = new LinkedHashMap<>();
    private static final List<Request> requests = new ArrayList<>();
    private static int sequence;

    static void register() {
        StubServer.route(JSON + "getDzzcIndex.do", r -> StubServer.ok(Map.of("rows", carTypeRows())));
        StubServer.route(JSON + "getNotice.do", r -> StubServer.ok(data().notices));
        StubServer.route(JSON + "getMyRequire.do", r -> StubServer.ok(page(r.param("phone"),
                number(r.param("PageIndex"), 0), number(r.param("PageSize"), 10))));
        StubServer.route(JSON + "saveRequireInfo.do", CharterApi::save);
        StubServer.route(JSON + "getRequireInfo.do", r -> detail(r.param("phone"), r.param("requireId")));
        StubServer.route(JSON + "applyDelayRequire.do", r -> delay(r.param("phone"), r.param("requireId"), r.param("delayDate")));
        StubServer.route(JSON + "saveRequireBack.do", r -> back(r.param("phone"), r.param("requireId"), r.param("isBack")));
        StubServer.route(JSON + "cancelRequire.do", r -> cancel(r.param("phone"), r.param("requireId")));
        StubServer.route(JSON + "addRequireComment.do", r -> comment(r.param("phone"), r.param("requireId"),
                number(r.param("star"), 0), r.param("des")));
        StubServer.route("/dzgj/requireUnionPay/dzzc_client_cer_zf.do", r -> pay(r.param("phone"), r.param("requireId")));
        StubServer.route(JSON + "contactUsInfo.do", r -> new StubServer.Raw("text/html; charset=UTF-8",
                ("<html><body>" + data().contact + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    static synchronized Data data() {
        if (data == null) {
            try (Reader in = new InputStreamReader(CharterApi.class.getResourceAsStream("charter.json"), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(in, Data.class);
            } catch (Exception e) {
                throw new IllegalStateException("charter.json not on the class path", e);
            }
            data.carTypes.forEach(c -> carTypes.put(c.carType, c));
            for (Request seed : data.requests) {
                for (int i = 0; i < seed.days; i++) {
                    seed.dates.add(today().plusDays(seed.inDays + i).toString());
                }
                seed.createTime = LocalDateTime.now(ZONE).minusDays(7).format(MINUTE);
                seed.requireId = newId();
                requests.add(seed);
            }
        }
        return data;
    }

    static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    private static String newId() {
        return "BC" + today().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++sequence);
    }

    static List<Object> carTypeRows() {
        List<Object> rows = new ArrayList<>();
        for (CarType c : data().carTypes) {
            rows.add(Map.of("carType", c.carType, "name", c.name, "icon", c.icon));
        }
        return rows;
    }

    /** The state code of a request today (see the class comment). */
    static String status(Request q) {
        if (!q.closed.isEmpty()) {
            return "cancelled".equals(q.closed) ? "3" : "refund".equals(q.closed) ? "4" : "6";
        }
        if (LocalDate.parse(q.dates.get(q.dates.size() - 1)).isBefore(today())) {
            return q.paid ? "5" : "7";
        }
        return q.delayed ? "2" : q.paid ? "1" : "0";
    }

    static int price(Request q) {
        return carTypes.get(q.carType).dayPrice * q.dates.size() * (q.isBack ? 2 : 1);
    }

    /** The user's request, or null. */
    static synchronized Request find(String phone, String requireId) {
        data();
        for (Request q : requests) {
            if (q.requireId.equals(requireId) && q.phone.equals(phone)) {
                return q;
            }
        }
        return null;
    }

    /** The user's requests, newest first, a page at a time (PageIndex from 0). */
    static synchronized Map<String, Object> page(String phone, int index, int size) {
        data();
        List<Object> mine = new ArrayList<>();
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request q = requests.get(i);
            if (q.phone.equals(phone)) {
                String status = status(q);
                mine.add(Map.of("requireId", q.requireId, "departDate", String.join(",", q.dates),
                        "departPassenger", String.valueOf(q.passengers), "departPlace", q.departPlace,
                        "requireStatus", status, "stateName", STATE_NAMES[Integer.parseInt(status)]));
            }
        }
        int from = Math.min(index * size, mine.size());
        int to = Math.min(from + size, mine.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("rows", mine.subList(from, to));
        page.put("nextFlag", to < mine.size() ? "Y" : "N");
        return page;
    }

    /** Checks the booking form and stores the request, unpaid. */
    static synchronized Object save(StubServer.Req r) {
        data();
        if (r.param("phone").isEmpty()) {
            return StubServer.fail("请先登录");
        }
        CarType carType = carTypes.get(r.param("carType"));
        if (carType == null) {
            return StubServer.fail("请选择车型");
        }
        TreeSet<String> dates = new TreeSet<>();
        for (String date : r.param("departDate").split(",")) {
            LocalDate day = day(date.trim());
            if (day == null || !day.isAfter(today())) {
                return StubServer.fail("用车日期须晚于今天");
            }
            if (!dates.add(day.toString())) {
                return StubServer.fail("用车日期不能重复");
            }
        }
        try {
            LocalTime.parse(r.param("departTime"));
        } catch (DateTimeParseException e) {
            return StubServer.fail("请选择出发时间");
        }
        if (r.param("departPlace").trim().isEmpty() || r.param("arrivePlace").trim().isEmpty()) {
            return StubServer.fail("请输入出发地和目的地");
        }
        int passengers = number(r.param("departPassenger"), 0);
        if (passengers < 1) {
            return StubServer.fail("请输入乘车人数");
        }
        if (passengers > carType.seats) {
            return StubServer.fail("乘车人数超过该车型座位数（" + carType.seats + "座）");
        }
        if (r.param("linkMan").trim().isEmpty() || !r.param("linkPhone").matches("1\\d{10}")) {
            return StubServer.fail("联系人或联系电话有误");
        }
        Request q = new Request();
        q.requireId = newId();
        q.phone = r.param("phone");
        q.carType = carType.carType;
        q.dates.addAll(dates);
        q.departTime = r.param("departTime");
        q.departPlace = r.param("departPlace").trim();
        q.arrivePlace = r.param("arrivePlace").trim();
        q.passengers = passengers;
        q.linkMan = r.param("linkMan").trim();
        q.linkPhone = r.param("linkPhone");
        q.createTime = LocalDateTime.now(ZONE).format(MINUTE);
        requests.add(q);
        return StubServer.ok(Map.of("requireId", q.requireId));
    }

    static synchronized Object detail(String phone, String requireId) {
        Request q = find(phone, requireId);
        if (q == null) {
            return StubServer.fail("没有这个订单");
        }
        String status = status(q);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("requireId", q.requireId);
        d.put("carType", q.carType);
        d.put("carTypeName", carTypes.get(q.carType).name);
        d.put("departDate", String.join(",", q.dates));
        d.put("departTime", q.departTime);
        d.put("departPlace", q.departPlace);
        d.put("arrivePlace", q.arrivePlace);
        d.put("departPassenger", String.valueOf(q.passengers));
        d.put("linkMan", q.linkMan);
        d.put("linkPhone", q.linkPhone);
        d.put("isBack", q.isBack ? "1" : "0");
        d.put("price", String.valueOf(price(q)));
        d.put("payStatus", q.paid ? "1" : "0");
        d.put("requireStatus", status);
        d.put("stateName", STATE_NAMES[Integer.parseInt(status)]);
        d.put("createTime", q.createTime);
        if ("commented".equals(q.closed)) {
            d.put("comment", Map.of("star", q.star, "des", q.des, "createTime", q.commentTime, "memberPhone", q.phone));
        }
        return StubServer.ok(d);
    }

    /** Moves the use days so that the first one is delayDate, once, for a new or paid request. */
    static synchronized Object delay(String phone, String requireId, String delayDate) {
        Request q = find(phone, requireId);
        if (q == null) {
            return StubServer.fail("没有这个订单");
        }
        String status = status(q);
        if (!"0".equals(status) && !"1".equals(status)) {
            return StubServer.fail("该订单不能申请延期");
        }
        LocalDate first = LocalDate.parse(q.dates.get(0));
        LocalDate to = day(delayDate);
        if (to == null || !to.isAfter(first)) {
            return StubServer.fail("延期日期须晚于原用车日期");
        }
        long shift = ChronoUnit.DAYS.between(first, to);
        q.dates.replaceAll(d -> LocalDate.parse(d).plusDays(shift).toString());
        q.delayed = true;
        return StubServer.ok(Map.of("requireId", q.requireId));
    }

    static synchronized Object back(String phone, String requireId, String isBack) {
        Request q = find(phone, requireId);
        if (q == null) {
            return StubServer.fail("没有这个订单");
        }
        String status = status(q);
        if (q.paid || (!"0".equals(status) && !"2".equals(status))) {
            return StubServer.fail("该订单不能修改回程");
        }
        q.isBack = "1".equals(isBack);
        return StubServer.ok(Map.of("price", String.valueOf(price(q))));
    }

    /** Cancels an unpaid open request; for a paid open one, asks for the refund. */
    static synchronized Object cancel(String phone, String requireId) {
        Request q = find(phone, requireId);
        if (q == null) {
            return StubServer.fail("没有这个订单");
        }
        String status = status(q);
        if ("0".equals(status) || ("2".equals(status) && !q.paid)) {
            q.closed = "cancelled";
        } else if ("1".equals(status) || "2".equals(status)) {
            q.closed = "refund";
        } else {
            return StubServer.fail("该订单不能取消");
        }
        return StubServer.ok(Map.of("requireStatus", status(q)));
    }

    static synchronized Object comment(String phone, String requireId, int star, String des) {
        Request q = find(phone, requireId);
        if (q == null) {
            return StubServer.fail("没有这个订单");
        }
        if (!"5".equals(status(q))) {
            return StubServer.fail("行程结束后才能评价");
        }
        if (star < 1 || star > 5 || des.trim().isEmpty()) {
            return StubServer.fail("请评分并填写评价内容");
        }
        q.star = star;
        q.des = des.trim();
        q.commentTime = LocalDateTime.now(ZONE).format(MINUTE);
        q.closed = "commented";
        return StubServer.ok(Map.of("requireId", q.requireId));
    }

    /** The UnionPay transaction number for an unpaid open request; the request stays unpaid. */
    static synchronized Object pay(String phone, String requireId) {
        Request q = find(phone, requireId);
        if (q == null) {
            return StubServer.fail("没有这个订单");
        }
        String status = status(q);
        if (q.paid || (!"0".equals(status) && !"2".equals(status))) {
            return StubServer.fail("该订单不能支付");
        }
        return StubServer.ok(Map.of("tn", "TN" + q.requireId + System.currentTimeMillis()));
    }

    private static LocalDate day(String date) {
        try {
            return LocalDate.parse(date);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
