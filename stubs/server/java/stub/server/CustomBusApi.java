package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Custom bus of the server stand-in (custom.json on the class path): the opened, recruiting and
 * workers' lines with their stations and departure plans, the days a plan can be booked, the
 * discounts, booking, the travel survey, notices, contact text and the message board.
 * Booked orders are kept per user in memory and wait to be paid (state "0"); the payment, order
 * and refund paths extend them through orders(), order() and Order.
 */
public class CustomBusApi {

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    public static class Station {
        public String id, name;
        public double lat, lng;
    }

    public static class Plan {
        public String planId, departTime, planStatus;
        public int seats;
        transient Line line;
    }

    public static class Line {
        public String lineId, kind, catalog, lineName, price, mileage;
        /** [stationId, "1" boarding / "2" alighting] in driving order. */
        List<String[]> stops;
        public List<Plan> plans;
        /** Days from tomorrow until service starts (recruiting lines), and days on sale from then. */
        int startsIn;
        Integer window;
    }

    static class Discount {
        String discountId, discountName, discountRate;
        int minDays, minPassengers;
    }

    static class Data {
        List<Station> stations;
        List<Line> lines;
        List<Integer> runDays;
        List<String> holidays;
        int window;
        List<Discount> discounts;
        List<Map<String, String>> passengerNotices, bulletins, messages;
        String contact;
    }

    public static class Passenger {
        public String passengerName, passengerPhone, onStopId, onStop;
        /** The days this passenger rides; a refund of a day takes it out. */
        public List<String> dates = new ArrayList<>();
    }

    /** A booked order. state "0" waits to be paid, "1" is paid; only these two hold seats. */
    public static class Order {
        public String orderId, user, lineId, lineName, planId, departTime, price;
        public String discountId = "", discountName = "", discountedRate = "1";
        public String cashValue, cashAmount, state = "0", createTime;
        public List<String> dates = new ArrayList<>();
        public List<Passenger> passengers = new ArrayList<>();

        public boolean holdsSeats() {
            return "0".equals(state) || "1".equals(state);
        }
    }

    private static Data data;
    private static final Map<String, Station> stations = new LinkedHashMap<>();
    private static final Map<String, Line> lines = new LinkedHashMap<>();
    private static final Map<String, Plan> plans = new LinkedHashMap<>();
    private static final List<Order> orders = new ArrayList<>();
    private static final List<Map<String, String>> surveys = new ArrayList<>();
    private static final List<Map<String, String>> messages = new ArrayList<>();
    private static int sequence;

    static void register() {
        StubServer.route("/cbus/line/opened.do", r -> StubServer.ok(lineList("opened")));
        StubServer.route("/cbus/line/recruit.do", r -> StubServer.ok(lineList("recruit")));
        StubServer.route("/cbus/line/employee.do", r -> StubServer.ok(lineList("employee")));
        StubServer.route("/cbus/line/stations.do", r -> stations(r.param("lineId")));
        StubServer.route("/cbus/line/bookDays.do", r -> bookDays(r.param("planId")));
        StubServer.route("/cbus/order/discount.do", r -> discounts(r.param("planId"), r.param("dates"), r.param("passengerCount")));
        StubServer.route("/cbus/order/submit.do", CustomBusApi::submit);
        StubServer.route("/cbus/invest/stations.do", r -> StubServer.ok(near(Double.parseDouble(r.param("lat")),
                Double.parseDouble(r.param("lng")), Double.parseDouble(r.param("radius")), Integer.parseInt(r.param("num")))));
        StubServer.route("/cbus/invest/submit.do", CustomBusApi::survey);
        StubServer.route("/cbus/notice/passenger.do", r -> StubServer.ok(data().passengerNotices));
        StubServer.route("/cbus/notice/service.do", r -> StubServer.ok(bulletins()));
        StubServer.route("/cbus/contactUs.do", r -> StubServer.ok(Map.of("content", data().contact)));
        StubServer.route("/newjson/messageBoard.do", r -> StubServer.ok(messagePage(number(r.param("PageIndex"), 0),
                number(r.param("PageSize"), 10))));
        StubServer.route("/newjson/messageAdd.do", r -> addMessage(r.param("phone"), r.param("content")));
    }

    static synchronized Data data() {
        if (data == null) {
            try (Reader in = new InputStreamReader(CustomBusApi.class.getResourceAsStream("custom.json"), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(in, Data.class);
            } catch (Exception e) {
                throw new IllegalStateException("custom.json not on the class path", e);
            }
            data.stations.forEach(s -> stations.put(s.id, s));
            for (Line line : data.lines) {
                lines.put(line.lineId, line);
                for (Plan plan : line.plans) {
                    plan.line = line;
                    plans.put(plan.planId, plan);
                }
            }
            messages.addAll(data.messages);
        }
        return data;
    }

    /** The user an access token stands for: the one place where a token is turned into a user. */
    public static String user(String token) {
        String phone = UserApi.phoneOf(token);
        return phone == null ? token : phone;
    }

    public static synchronized Line line(String lineId) {
        data();
        return lines.get(lineId);
    }

    public static synchronized Plan plan(String planId) {
        data();
        return plans.get(planId);
    }

    /** The user's orders, oldest first. */
    public static synchronized List<Order> orders(String user) {
        List<Order> mine = new ArrayList<>();
        for (Order order : orders) {
            if (order.user.equals(user)) {
                mine.add(order);
            }
        }
        return mine;
    }

    public static synchronized Order order(String orderId) {
        for (Order order : orders) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** The city's date today; -Dstub.server.date=yyyy-MM-dd fixes it. */
    static LocalDate today() {
        String fixed = System.getProperty("stub.server.date");
        return fixed != null ? LocalDate.parse(fixed) : LocalDate.now(ZONE);
    }

    /** The lines of one kind grouped by catalog, in the data's order. */
    static List<Object> lineList(String kind) {
        Map<String, List<Object>> byCatalog = new LinkedHashMap<>();
        for (Line line : data().lines) {
            if (!line.kind.equals(kind)) {
                continue;
            }
            List<Object> planList = new ArrayList<>();
            for (Plan plan : line.plans) {
                planList.add(Map.of("planId", plan.planId, "departTime", plan.departTime, "planStatus", plan.planStatus));
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("lineId", line.lineId);
            item.put("lineName", line.lineName);
            item.put("price", line.price);
            item.put("mileage", line.mileage);
            item.put("plans", planList);
            byCatalog.computeIfAbsent(line.catalog, c -> new ArrayList<>()).add(item);
        }
        List<Object> result = new ArrayList<>();
        byCatalog.forEach((catalog, items) -> result.add(Map.of("catalog", catalog, "lines", items)));
        return result;
    }

    static Object stations(String lineId) {
        Line line = line(lineId);
        if (line == null) {
            return StubServer.fail("没有该线路");
        }
        List<Object> result = new ArrayList<>();
        for (String[] stop : line.stops) {
            Station station = stations.get(stop[0]);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("stopId", station.id);
            item.put("stopName", station.name);
            item.put("stopType", stop[1]);
            item.put("jingdu", String.valueOf(station.lng));
            item.put("weidu", String.valueOf(station.lat));
            result.add(item);
        }
        return StubServer.ok(result);
    }

    static Object bookDays(String planId) {
        Plan plan = plan(planId);
        if (plan == null) {
            return StubServer.fail("没有该班次");
        }
        List<Object> result = new ArrayList<>();
        for (String date : bookableDays(plan, 1)) {
            result.add(Map.of("date", date));
        }
        return StubServer.ok(result);
    }

    /**
     * The days a plan on sale can take this many more passengers: from tomorrow (plus the days
     * until a recruiting line starts) for the line's sale window, on running weekdays that are no
     * holiday, while seats are left.
     */
    static synchronized List<String> bookableDays(Plan plan, int passengers) {
        List<String> days = new ArrayList<>();
        if (!"1".equals(plan.planStatus)) {
            return days;
        }
        LocalDate first = today().plusDays(1 + plan.line.startsIn);
        int window = plan.line.window != null ? plan.line.window : data().window;
        for (int i = 0; i < window; i++) {
            LocalDate day = first.plusDays(i);
            String date = day.toString();
            if (data().runDays.contains(day.getDayOfWeek().getValue()) && !data().holidays.contains(date.substring(5))
                    && booked(plan.planId, date) + passengers <= plan.seats) {
                days.add(date);
            }
        }
        return days;
    }

    /** Seats of a plan taken on a day by the orders that hold seats. */
    public static synchronized int booked(String planId, String date) {
        int taken = 0;
        for (Order order : orders) {
            if (order.planId.equals(planId) && order.holdsSeats()) {
                for (Passenger passenger : order.passengers) {
                    taken += passenger.dates.contains(date) ? 1 : 0;
                }
            }
        }
        return taken;
    }

    /** The discounts that an order of so many days and passengers gets, the best (lowest rate) first. */
    static List<Discount> applicable(int days, int passengers) {
        List<Discount> result = new ArrayList<>();
        for (Discount discount : data().discounts) {
            if (days >= discount.minDays && passengers >= discount.minPassengers) {
                result.add(discount);
            }
        }
        result.sort(Comparator.comparing(d -> new BigDecimal(d.discountRate)));
        return result;
    }

    static Object discounts(String planId, String dates, String passengerCount) {
        if (plan(planId) == null) {
            return StubServer.fail("没有该班次");
        }
        List<Object> result = new ArrayList<>();
        for (Discount d : applicable(dateList(dates).size(), number(passengerCount, 1))) {
            result.add(Map.of("discountId", d.discountId, "discountName", d.discountName, "discountRate", d.discountRate));
        }
        return StubServer.ok(result);
    }

    /** "d1,d2," as its distinct non-empty dates. */
    static List<String> dateList(String dates) {
        Set<String> result = new LinkedHashSet<>();
        for (String date : dates.split(",")) {
            if (!date.trim().isEmpty()) {
                result.add(date.trim());
            }
        }
        return new ArrayList<>(result);
    }

    /** Books the passengers on the plan for the dates: checked, priced with the discount, stored unpaid. */
    static synchronized Object submit(StubServer.Req r) {
        String user = user(r.param("access_token"));
        if (user.isEmpty()) {
            return StubServer.fail("请先登录");
        }
        Plan plan = plan(r.param("planId"));
        if (plan == null || !plan.line.lineId.equals(r.param("lineId"))) {
            return StubServer.fail("没有该班次");
        }
        Line line = plan.line;
        List<String> dates = dateList(r.param("dates"));
        JsonArray given = r.param("passengers").isEmpty() ? new JsonArray() : JsonParser.parseString(r.param("passengers")).getAsJsonArray();
        if (given.size() == 0 || dates.isEmpty()) {
            return StubServer.fail("请填写乘客和乘车日期");
        }
        Order order = new Order();
        Set<String> phones = new LinkedHashSet<>();
        for (JsonElement e : given) {
            JsonObject p = e.getAsJsonObject();
            Passenger passenger = new Passenger();
            passenger.passengerName = text(p, "passengerName");
            passenger.passengerPhone = text(p, "passengerPhone");
            passenger.onStopId = text(p, "onStopId");
            String[] stop = stopOf(line, passenger.onStopId);
            if (passenger.passengerName.isEmpty() || !passenger.passengerPhone.matches("1\\d{10}")) {
                return StubServer.fail("乘客姓名或手机号码有误");
            }
            if (!phones.add(passenger.passengerPhone)) {
                return StubServer.fail("不能存在相同的手机号码");
            }
            if (stop == null || !"1".equals(stop[1])) {
                return StubServer.fail("请选择该线路的上车站点");
            }
            passenger.onStop = stations.get(passenger.onStopId).name;
            passenger.dates.addAll(dates);
            order.passengers.add(passenger);
        }
        List<String> open = bookableDays(plan, given.size());
        for (String date : dates) {
            if (!open.contains(date)) {
                return StubServer.fail(date + " 不可预订或余座不足");
            }
        }
        Discount discount = null;
        if (!r.param("discountId").isEmpty()) {
            for (Discount d : applicable(dates.size(), given.size())) {
                discount = d.discountId.equals(r.param("discountId")) ? d : discount;
            }
            if (discount == null) {
                return StubServer.fail("该优惠不适用于本订单");
            }
            order.discountId = discount.discountId;
            order.discountName = discount.discountName;
            order.discountedRate = discount.discountRate;
        }
        BigDecimal value = new BigDecimal(line.price).multiply(BigDecimal.valueOf((long) given.size() * dates.size()));
        order.cashValue = value.setScale(2, RoundingMode.HALF_UP).toPlainString();
        order.cashAmount = value.multiply(new BigDecimal(order.discountedRate)).setScale(2, RoundingMode.HALF_UP).toPlainString();
        LocalDateTime now = LocalDateTime.now(ZONE);
        order.orderId = "C" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++sequence);
        order.user = user;
        order.lineId = line.lineId;
        order.lineName = line.lineName;
        order.planId = plan.planId;
        order.departTime = plan.departTime;
        order.price = line.price;
        order.dates.addAll(dates);
        order.createTime = now.format(MINUTE);
        orders.add(order);
        Map<String, Object> result = StubServer.ok(Map.of("orderId", order.orderId, "cashAmount", order.cashAmount));
        result.put("resultDes", "订单提交成功");
        return result;
    }

    private static String[] stopOf(Line line, String stationId) {
        for (String[] stop : line.stops) {
            if (stop[0].equals(stationId)) {
                return stop;
            }
        }
        return null;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString().trim() : "";
    }

    /** Custom-bus stations and the city's stops within radius metres of the point, nearest first, at most num. */
    static List<Object> near(double lat, double lng, double radius, int num) {
        List<Object[]> found = new ArrayList<>();
        for (Station s : data().stations) {
            found.add(new Object[]{s.id, s.name, s.lat, s.lng});
        }
        for (CityData.Stop s : CityData.get().stops()) {
            found.add(new Object[]{s.id, s.name, s.lat, s.lng});
        }
        List<Object[]> within = new ArrayList<>();
        for (Object[] s : found) {
            CityData.Stop at = new CityData.Stop();
            at.lat = (double) s[2];
            at.lng = (double) s[3];
            double metres = CityData.distance(at, lat, lng);
            if (metres <= radius) {
                within.add(new Object[]{s[0], s[1], s[2], s[3], metres});
            }
        }
        within.sort(Comparator.comparingDouble(s -> (double) s[4]));
        List<Object> result = new ArrayList<>();
        for (Object[] s : within.subList(0, Math.min(num, within.size()))) {
            result.add(Map.of("stopId", s[0], "stopName", s[1], "lat", String.valueOf(s[2]), "lng", String.valueOf(s[3])));
        }
        return result;
    }

    /** A travel survey: the start and end stops wanted, kept with the user, the days ("1" workdays, "2" holidays, "3" daily) and the time. */
    static synchronized Object survey(StubServer.Req r) {
        String[] fields = {"startStopId", "startStopName", "endStopId", "endStopName", "departType", "departTime"};
        Map<String, String> survey = new LinkedHashMap<>();
        for (String field : fields) {
            if (r.param(field).isEmpty()) {
                return StubServer.fail("请填写完整的出行信息");
            }
            survey.put(field, r.param(field));
        }
        if (r.param("startStopId").equals(r.param("endStopId"))) {
            return StubServer.fail("起点和终点不能相同");
        }
        survey.put("user", user(r.param("access_token")));
        survey.put("userId", r.param("userId"));
        surveys.add(survey);
        return StubServer.ok(Map.of("resultCode", "1", "resultMessage", "提交成功，感谢您参与出行调查"));
    }

    /** The service bulletins, newest first, with the text of their HTML content for the list. */
    static List<Object> bulletins() {
        List<Map<String, String>> all = new ArrayList<>(data().bulletins);
        all.sort((a, b) -> b.get("createDate").compareTo(a.get("createDate")));
        List<Object> result = new ArrayList<>();
        for (Map<String, String> b : all) {
            Map<String, String> item = new LinkedHashMap<>(b);
            item.put("androidContent", b.get("content").replaceAll("<[^>]*>", "").trim());
            result.add(item);
        }
        return result;
    }

    /** One page (from 0) of the message board, newest first; nextFlag "Y" when more follow. */
    static synchronized Map<String, Object> messagePage(int pageIndex, int pageSize) {
        data();
        List<Map<String, String>> all = new ArrayList<>(messages);
        all.sort((a, b) -> b.get("makeTimeFormat").compareTo(a.get("makeTimeFormat")));
        int from = Math.min(pageIndex * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("rows", all.subList(from, to));
        page.put("nextFlag", to < all.size() ? "Y" : "N");
        return page;
    }

    /** A message from a phone, shown with the phone masked and no answer yet. */
    static synchronized Object addMessage(String phone, String content) {
        data();
        if (phone.length() < 7) {
            return StubServer.fail("请先登录");
        }
        if (content.trim().isEmpty() || content.trim().length() > 200) {
            return StubServer.fail("留言内容为1到200个字符");
        }
        Map<String, String> message = new LinkedHashMap<>();
        message.put("userName", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        message.put("questionContent", content.trim());
        message.put("makeTimeFormat", LocalDateTime.now(ZONE).format(MINUTE));
        message.put("answerContent", "");
        messages.add(message);
        return StubServer.ok(null);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
