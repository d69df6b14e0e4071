package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Custom-bus orders after booking, on CustomBusApi's order store: the orders waiting for payment
 * and paid, an order's detail, closing an unpaid order, payment, the ticket's QR code and refunds.
 * The /cbus/ paths serve the "我的订单" pages (the user by access_token); the /newjson/ and the pay
 * plugin paths serve the older pages, which send the user's phone.
 *
 * An order's state: "0" waiting for payment, then "1" paid or "2" closed; a paid order whose days
 * are all refunded is "3". The pre-pay paths answer with pay parameters and leave the order unpaid;
 * only the app's notice after the pay SDK said paid (the SDK stand-ins answer unpaid unless a test
 * says otherwise) marks it paid: there is no pay provider here to ask. A passenger's ride day can
 * be refunded from the day after today on; the money back is what those days cost (line price
 * times the order's discount rate each) less a fee of FEE_RATE. No desk reviews refunds here, so a
 * refund is done as soon as it is applied for.
 */
public class CustomOrderApi {

    static final BigDecimal FEE_RATE = new BigDecimal("0.10");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** One refund: the days taken out of the order, per passenger. */
    static class Refund {
        String orderBackId, orderId, user, createTime, reason;
        BigDecimal amount, fee, money;
        List<CustomBusApi.Passenger> passengers = new ArrayList<>();
    }

    private static final List<Refund> refunds = new ArrayList<>();
    /** Trade number of a payment begun -> its order. */
    private static final Map<String, String> trades = new HashMap<>();
    private static int sequence;

    static void register() {
        route("/cbus/order/toBePaid.do", r -> StubServer.ok(rows(owner(r), "0")));
        route("/cbus/order/paid.do", r -> StubServer.ok(rows(owner(r), "1")));
        route("/cbus/order/detail.do", r -> detail(owner(r), r.param("orderId")));
        route("/cbus/order/cancel.do", r -> cancel(owner(r), r.param("orderId")));
        route("/cbus/order/qrcode.do", r -> qrcode(owner(r), r.param("orderId"), r.param("passengerPhone")));
        route("/cbus/order/boarding.do", r -> boarding(r.param("orderId")));
        route("/cbus/refund/refundable.do", r -> refundable(owner(r), r.param("orderId")));
        route("/cbus/refund/cash.do", r -> refund(owner(r), r.param("orderId"), backInfos(r.param("backInfos")), "", false));
        route("/cbus/refund/apply.do", r -> refund(owner(r), r.param("orderId"), backInfos(r.param("backInfos")), "", true));
        route("/cbus/refund/list.do", r -> StubServer.ok(refundRows(owner(r))));
        route("/cbus/refund/detail.do", r -> refundDetail(owner(r), r.param("orderBackId")));
        route("/cbus/pay/info.do", r -> payable(owner(r), r.param("orderId"), o -> Map.of("orderId", o.orderId, "cashAmount", o.cashAmount)));
        route("/cbus/pay/wxPrePay.do", r -> payable(owner(r), r.param("orderId"), o -> {
            String tradeNo = trade(o);
            return Map.of("out_trade_no", tradeNo, "params", weChat(tradeNo, false));
        }));
        route("/cbus/pay/aliPrePay.do", r -> payable(owner(r), r.param("orderId"), o -> aliPay(o)));
        route("/cbus/pay/success.do", r -> paid(owner(r), r.param("tradeNo")));
        route("/newjson/myOrder.do", r -> StubServer.ok(Map.of("orderArray", oldRows(owner(r), r.param("status")))));
        route("/newjson/myOrderInfo.do", r -> oldDetail(owner(r), r.param("orderId")));
        route("/newjson/closeOrder.do", r -> cancel(owner(r), r.param("orderId")));
        route("/newjson/applyBack.do", r -> oldRefundable(owner(r), r.param("orderId")));
        route("/newjson/backPrice.do", r -> refund(owner(r), r.param("orderId"), oldBackInfo(r), "", false));
        route("/newjson/orderBackClientSave.do", r -> refund(owner(r), r.param("orderId"), oldBackInfo(r), r.param("reason"), true));
        route("/newjson/backOrder.do", r -> StubServer.ok(Map.of("orderBackArray", oldRefundRows(owner(r)))));
        route("/unionPay/client_cer_zf.do", r -> payable(owner(r), r.param("orderId"), o -> Map.of("tn", trade(o))));
        route("/ali/client_zf.do", r -> payable(owner(r), r.param("orderId"), o -> Map.of("params", aliPay(o).get("params"))));
        route("/wx/client_zf.do", r -> payable(owner(r), r.param("orderId"), o -> weChat(trade(o), true)));
    }

    /** Every path works on the booking store under its lock, so seats and states stay in step. */
    private static void route(String path, StubServer.Handler handler) {
        StubServer.route(path, r -> {
            synchronized (CustomBusApi.class) {
                return handler.handle(r);
            }
        });
    }

    /** The user: the phone that the access_token was given to, or the phone the older pages send. */
    static String owner(StubServer.Req r) {
        return r.param("access_token").isEmpty() ? r.param("phone") : CustomBusApi.user(r.param("access_token"));
    }

    static CustomBusApi.Order mine(String user, String orderId) {
        CustomBusApi.Order o = CustomBusApi.order(orderId);
        return o != null && !user.isEmpty() && o.user.equals(user) ? o : null;
    }

    /** The user's orders in one state, newest first. */
    static List<CustomBusApi.Order> newest(String user, String... states) {
        List<CustomBusApi.Order> result = new ArrayList<>();
        for (CustomBusApi.Order o : CustomBusApi.orders(user)) {
            if (states.length == 0 || List.of(states).contains(o.state)) {
                result.add(0, o);
            }
        }
        return result;
    }

    static List<Object> rows(String user, String state) {
        List<Object> rows = new ArrayList<>();
        for (CustomBusApi.Order o : newest(user, state)) {
            rows.add(Map.of("orderId", o.orderId, "lineName", o.lineName, "cashAmount", o.cashAmount, "departTime", o.departTime));
        }
        return rows;
    }

    static Object detail(String user, String orderId) {
        CustomBusApi.Order o = mine(user, orderId);
        return o == null ? StubServer.fail("没有该订单") : StubServer.ok(info(o, o.passengers));
    }

    /** An order as the detail pages read it, with these passengers and their days. */
    static Map<String, Object> info(CustomBusApi.Order o, List<CustomBusApi.Passenger> passengers) {
        CustomBusApi.Plan plan = CustomBusApi.plan(o.planId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderId", o.orderId);
        d.put("lineId", o.lineId);
        d.put("lineName", o.lineName);
        d.put("departTime", o.departTime);
        d.put("price", o.price);
        d.put("passengersNum", String.valueOf(o.passengers.size()));
        d.put("cashValue", o.cashValue);
        d.put("cashAmount", o.cashAmount);
        d.put("discountedRate", o.discountedRate);
        d.put("plan", Map.of("planId", o.planId, "departTime", o.departTime, "planStatus", plan.planStatus));
        List<Object> list = new ArrayList<>();
        for (CustomBusApi.Passenger p : passengers) {
            List<Object> dates = new ArrayList<>();
            for (String date : sorted(p.dates)) {
                dates.add(Map.of("date", date));
            }
            list.add(Map.of("passengerName", p.passengerName, "passengerPhone", p.passengerPhone, "onStop", p.onStop, "dates", dates));
        }
        d.put("passengers", list);
        return d;
    }

    static Object cancel(String user, String orderId) {
        CustomBusApi.Order o = mine(user, orderId);
        if (o == null) {
            return StubServer.fail("没有该订单");
        }
        if (!"0".equals(o.state)) {
            return StubServer.fail("只有待支付的订单可以取消");
        }
        o.state = "2";
        return described(StubServer.ok(null), "订单已取消");
    }

    /**
     * The text of a passenger's ticket for the next day that passenger rides (today or later):
     * order, line, plan, day, time, phone and boarding station.
     */
    static Object qrcode(String user, String orderId, String phone) {
        CustomBusApi.Order o = mine(user, orderId);
        if (o == null) {
            return StubServer.fail("没有该订单");
        }
        if (!"1".equals(o.state)) {
            return StubServer.fail("订单未支付，没有乘车码");
        }
        CustomBusApi.Passenger p = passenger(o, phone);
        if (p == null) {
            return StubServer.fail("没有该乘客");
        }
        String today = CustomBusApi.today().toString();
        for (String date : sorted(p.dates)) {
            if (date.compareTo(today) >= 0) {
                String text = String.join("|", "CBUS", o.orderId, o.lineId, o.planId, date, o.departTime, p.passengerPhone, p.onStopId);
                return StubServer.ok(Map.of("orderStr", text, "date", date));
            }
        }
        return StubServer.fail("没有可乘车的日期");
    }

    /** The page of an order's boarding stations, with where they are. */
    static Object boarding(String orderId) {
        CustomBusApi.Order o = CustomBusApi.order(orderId);
        StringBuilder page = new StringBuilder("<html><body><h3>上车地点</h3>");
        if (o != null) {
            Set<String> seen = new LinkedHashSet<>();
            for (CustomBusApi.Passenger p : o.passengers) {
                for (CustomBusApi.Station s : CustomBusApi.data().stations) {
                    if (s.id.equals(p.onStopId) && seen.add(s.id)) {
                        page.append("<p>").append(s.name).append("：北纬 ").append(s.lat).append("，东经 ").append(s.lng)
                                .append("，").append(o.departTime).append(" 发车</p>");
                    }
                }
            }
        }
        return new StubServer.Raw("text/html; charset=UTF-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A paid order with only the days that can still be refunded. */
    static Object refundable(String user, String orderId) {
        CustomBusApi.Order o = mine(user, orderId);
        if (o == null || !"1".equals(o.state)) {
            return StubServer.fail(o == null ? "没有该订单" : "订单未支付或已全部退款");
        }
        return StubServer.ok(info(o, refundableDays(o)));
    }

    /** Copies of the passengers holding the days that can be refunded: from tomorrow on. */
    static List<CustomBusApi.Passenger> refundableDays(CustomBusApi.Order o) {
        String today = CustomBusApi.today().toString();
        List<CustomBusApi.Passenger> result = new ArrayList<>();
        for (CustomBusApi.Passenger p : o.passengers) {
            CustomBusApi.Passenger copy = copy(p);
            for (String date : p.dates) {
                if (date.compareTo(today) > 0) {
                    copy.dates.add(date);
                }
            }
            result.add(copy);
        }
        return result;
    }

    /** What one passenger's day cost: the line price at the order's discount. */
    static BigDecimal dayPrice(CustomBusApi.Order o) {
        return new BigDecimal(o.price).multiply(new BigDecimal(o.discountedRate)).setScale(2, RoundingMode.HALF_UP);
    }

    /** Passengers (by phone) and the days wanted back, as the refund pages send them. */
    static List<String[]> backInfos(String json) {
        List<String[]> wanted = new ArrayList<>();
        if (json.isEmpty()) {
            return wanted;
        }
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("dates")) {
                for (JsonElement d : p.getAsJsonArray("dates")) {
                    wanted.add(new String[]{p.get("passengerPhone").getAsString(), d.getAsJsonObject().get("date").getAsString()});
                }
            }
        }
        return wanted;
    }

    /** The older refund page: one passenger (orderUserId, the phone) and its days "a,b". */
    static List<String[]> oldBackInfo(StubServer.Req r) {
        List<String[]> wanted = new ArrayList<>();
        for (String date : CustomBusApi.dateList(r.param("dateList"))) {
            wanted.add(new String[]{r.param("orderUserId"), date});
        }
        return wanted;
    }

    /**
     * The price of taking these [phone, day] out of a paid order, and with apply the refund itself:
     * the days leave the passengers (their seats are free again), and an order left with no day
     * is refunded ("3").
     */
    static Object refund(String user, String orderId, List<String[]> wanted, String reason, boolean apply) {
        CustomBusApi.Order o = mine(user, orderId);
        if (o == null || !"1".equals(o.state)) {
            return StubServer.fail(o == null ? "没有该订单" : "订单未支付或已全部退款");
        }
        if (wanted.isEmpty()) {
            return StubServer.fail("请选择退款日期");
        }
        List<CustomBusApi.Passenger> open = refundableDays(o);
        Map<String, CustomBusApi.Passenger> back = new LinkedHashMap<>();
        for (String[] w : wanted) {
            CustomBusApi.Passenger p = passenger(o, w[0]);
            if (p == null || !open.get(o.passengers.indexOf(p)).dates.contains(w[1])) {
                return StubServer.fail(w[1] + " 不能退款");
            }
            CustomBusApi.Passenger taken = back.computeIfAbsent(w[0], phone -> copy(p));
            if (!taken.dates.contains(w[1])) {
                taken.dates.add(w[1]);
            }
        }
        int days = 0;
        for (CustomBusApi.Passenger p : back.values()) {
            days += p.dates.size();
        }
        BigDecimal amount = dayPrice(o).multiply(BigDecimal.valueOf(days));
        BigDecimal fee = amount.multiply(FEE_RATE).setScale(2, RoundingMode.HALF_UP);
        BigDecimal money = amount.subtract(fee);
        if (!apply) {
            return StubServer.ok(Map.of("price", money.toPlainString(), "amount", amount.toPlainString(), "fee", fee.toPlainString()));
        }
        Refund refund = new Refund();
        refund.orderBackId = "R" + o.orderId.substring(1) + "-" + ++sequence;
        refund.orderId = o.orderId;
        refund.user = user;
        refund.createTime = LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(MINUTE);
        refund.reason = reason;
        refund.amount = amount;
        refund.fee = fee;
        refund.money = money;
        refund.passengers.addAll(back.values());
        boolean left = false;
        for (CustomBusApi.Passenger p : o.passengers) {
            CustomBusApi.Passenger taken = back.get(p.passengerPhone);
            if (taken != null) {
                p.dates.removeAll(taken.dates);
            }
            left |= !p.dates.isEmpty();
        }
        o.state = left ? "1" : "3";
        refunds.add(refund);
        return described(StubServer.ok(Map.of("orderBackId", refund.orderBackId, "price", money.toPlainString())),
                "退款申请成功，退款 " + money.toPlainString() + " 元");
    }

    /** The user's refunds, newest first. */
    static List<Refund> refundsOf(String user) {
        List<Refund> result = new ArrayList<>();
        for (Refund refund : refunds) {
            if (refund.user.equals(user)) {
                result.add(0, refund);
            }
        }
        return result;
    }

    static List<Object> refundRows(String user) {
        List<Object> rows = new ArrayList<>();
        for (Refund refund : refundsOf(user)) {
            CustomBusApi.Order o = CustomBusApi.order(refund.orderId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("orderBackId", refund.orderBackId);
            row.put("orderBackStatus", "10");
            row.put("orderBackStatusName", "已退款");
            row.put("orderId", refund.orderId);
            row.put("lineName", o.lineName);
            row.put("refundMoney", refund.money.toPlainString());
            row.put("departTime", o.departTime);
            rows.add(row);
        }
        return rows;
    }

    static Object refundDetail(String user, String orderBackId) {
        for (Refund refund : refundsOf(user)) {
            if (refund.orderBackId.equals(orderBackId)) {
                Map<String, Object> d = info(CustomBusApi.order(refund.orderId), refund.passengers);
                d.put("refundAmount", refund.amount.toPlainString());
                d.put("refundFee", refund.fee.toPlainString());
                d.put("refundMoney", refund.money.toPlainString());
                return StubServer.ok(d);
            }
        }
        return StubServer.fail("没有该退款记录");
    }

    interface PayAnswer {
        Object data(CustomBusApi.Order o);
    }

    /** An answer about paying the user's order, given only while it waits for payment. */
    static Object payable(String user, String orderId, PayAnswer answer) {
        CustomBusApi.Order o = mine(user, orderId);
        if (o == null) {
            return StubServer.fail("没有该订单");
        }
        if (!"0".equals(o.state)) {
            return StubServer.fail("1".equals(o.state) || "3".equals(o.state) ? "订单已支付" : "订单已关闭");
        }
        return StubServer.ok(answer.data(o));
    }

    /** A new trade number for paying the order. */
    static String trade(CustomBusApi.Order o) {
        String tradeNo = "T" + o.orderId.substring(1) + "-" + ++sequence;
        trades.put(tradeNo, o.orderId);
        return tradeNo;
    }

    /** The fields of a WeChat pay request; the older page also wants appId, nonceStr, timeStamp and paySign. */
    static Map<String, Object> weChat(String tradeNo, boolean older) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("partnerid", "stand-in");
        p.put("prepayid", "WX" + tradeNo);
        p.put("packageStr", "Sign=WXPay");
        p.put(older ? "nonceStr" : "noncestr", tradeNo);
        p.put(older ? "timeStamp" : "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.put(older ? "paySign" : "sign", "stand-in");
        if (older) {
            p.put("appId", "stand-in");
        }
        return p;
    }

    static Map<String, Object> aliPay(CustomBusApi.Order o) {
        String tradeNo = trade(o);
        String params = "out_trade_no=\"" + tradeNo + "\"&subject=\"" + o.lineName + "\"&total_fee=\"" + o.cashAmount + "\"";
        return Map.of("out_trade_no", tradeNo, "params", params);
    }

    /** The app's notice that a trade was paid: its order, still waiting, is paid. */
    static Object paid(String user, String tradeNo) {
        CustomBusApi.Order o = mine(user, trades.getOrDefault(tradeNo, ""));
        if (o == null) {
            return StubServer.fail("没有该交易");
        }
        if ("0".equals(o.state)) {
            o.state = "1";
        }
        trades.remove(tradeNo);
        return described(StubServer.ok(Map.of("orderId", o.orderId, "state", o.state)), "1".equals(o.state) ? "支付成功" : "订单已关闭");
    }

    /** The older order list: status "1" waiting for payment, "2" paid (also refunded), else all. */
    static List<Object> oldRows(String user, String status) {
        String[] states = "1".equals(status) ? new String[]{"0"} : "2".equals(status) ? new String[]{"1", "3"} : new String[0];
        List<Object> rows = new ArrayList<>();
        for (CustomBusApi.Order o : newest(user, states)) {
            String[] ends = ends(o);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("stationLineId", o.lineId);
            row.put("startName", ends[0]);
            row.put("endName", ends[1]);
            row.put("orderDate", o.createTime);
            row.put("canPay", "0".equals(o.state) ? "1" : "0");
            row.put("totalPrice", o.cashAmount);
            row.put("status", o.state);
            row.put("orderId", o.orderId);
            rows.add(row);
        }
        return rows;
    }

    /** The line's first and last station names. */
    static String[] ends(CustomBusApi.Order o) {
        List<String> names = stationNames(o, null);
        return new String[]{names.get(0), names.get(names.size() - 1)};
    }

    /** The names of the order's line stations of a type ("1" boarding, "2" alighting; null all). */
    static List<String> stationNames(CustomBusApi.Order o, String type) {
        List<String> names = new ArrayList<>();
        for (String[] stop : CustomBusApi.line(o.lineId).stops) {
            for (CustomBusApi.Station s : CustomBusApi.data().stations) {
                if (s.id.equals(stop[0]) && (type == null || type.equals(stop[1]))) {
                    names.add(s.name);
                }
            }
        }
        return names;
    }

    /**
     * The older order detail. refund "1" when the page's title button works: an unpaid order can
     * be closed, a paid one has days to refund.
     */
    static Object oldDetail(String user, String orderId) {
        CustomBusApi.Order o = mine(user, orderId);
        if (o == null) {
            return StubServer.fail("没有该订单");
        }
        Map<String, Object> order = oldOrder(o);
        order.put("refund", "0".equals(o.state) || ("1".equals(o.state) && hasDays(refundableDays(o))) ? "1" : "0");
        order.put("singlePrice", o.price);
        Set<String> boarding = new LinkedHashSet<>();
        List<Object> users = new ArrayList<>();
        for (int i = 0; i < o.passengers.size(); i++) {
            CustomBusApi.Passenger p = o.passengers.get(i);
            boarding.add(p.onStop);
            Map<String, Object> u = oldPassenger(p, p.dates);
            u.put("userNumber", "");
            u.put("code", o.orderId + "-" + (i + 1));
            u.put("userType", "0");
            users.add(u);
        }
        Map<String, Object> line = oldLine(o, users);
        line.put("departureTime", o.departTime);
        line.put("lineNum", o.planId);
        line.put("imageUrl", "http://custom.example/cbus/order/boarding.do?orderId=" + o.orderId);
        line.put("onStation", String.join(",", boarding));
        line.put("offStation", String.join(",", stationNames(o, "2")));
        order.put("stationLineJson", line);
        return StubServer.ok(Map.of("orderJson", order));
    }

    /** The older refund page's order: the passengers with days to refund, each with their price. */
    static Object oldRefundable(String user, String orderId) {
        CustomBusApi.Order o = mine(user, orderId);
        if (o == null || !"1".equals(o.state) || !hasDays(refundableDays(o))) {
            return StubServer.fail(o == null ? "没有该订单" : "该订单没有可退款的日期");
        }
        List<Object> users = new ArrayList<>();
        for (CustomBusApi.Passenger p : refundableDays(o)) {
            if (!p.dates.isEmpty()) {
                Map<String, Object> u = oldPassenger(p, p.dates);
                u.put("price", dayPrice(o).multiply(BigDecimal.valueOf(p.dates.size())).toPlainString());
                u.put("startDate", u.get("startTime"));
                users.add(u);
            }
        }
        Map<String, Object> order = oldOrder(o);
        order.put("stationLineId", o.lineId);
        order.put("stationLineJson", oldLine(o, users));
        return StubServer.ok(Map.of("orderJson", order));
    }

    static Map<String, Object> oldOrder(CustomBusApi.Order o) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", o.orderId);
        order.put("totalPrice", o.cashAmount);
        order.put("days", String.valueOf(o.dates.size()));
        order.put("num", String.valueOf(o.passengers.size()));
        order.put("status", o.state);
        order.put("orderDate", o.createTime);
        order.put("startDate", sorted(o.dates).get(0));
        return order;
    }

    /** The line part of an older order; its state "1": the ride days are fixed. */
    static Map<String, Object> oldLine(CustomBusApi.Order o, List<Object> users) {
        String[] ends = ends(o);
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("stationLineId", o.lineId);
        line.put("startName", ends[0]);
        line.put("endName", ends[1]);
        line.put("state", "1");
        line.put("userArray", users);
        return line;
    }

    /** A passenger of an older page (orderUserId is the phone) with these days. */
    static Map<String, Object> oldPassenger(CustomBusApi.Passenger p, List<String> days) {
        List<String> dates = sorted(days);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("orderUserId", p.passengerPhone);
        u.put("phone", p.passengerPhone);
        u.put("name", p.passengerName);
        u.put("address", p.onStop);
        u.put("dateList", String.join(",", dates));
        u.put("startTime", dates.isEmpty() ? "" : dates.get(0));
        u.put("endTime", dates.isEmpty() ? "" : dates.get(dates.size() - 1));
        return u;
    }

    /** The older refund list: status "3" refunded. */
    static List<Object> oldRefundRows(String user) {
        List<Object> rows = new ArrayList<>();
        for (Refund refund : refundsOf(user)) {
            CustomBusApi.Order o = CustomBusApi.order(refund.orderId);
            String[] ends = ends(o);
            List<String> names = new ArrayList<>();
            List<String> days = new ArrayList<>();
            for (CustomBusApi.Passenger p : refund.passengers) {
                names.add(p.passengerName);
                days.addAll(p.dates);
            }
            days = new ArrayList<>(new LinkedHashSet<>(sorted(days)));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("status", "3");
            row.put("totalPrice", refund.money.toPlainString());
            row.put("orderBackId", refund.orderBackId);
            row.put("userName", String.join(",", names));
            row.put("orderId", refund.orderId);
            row.put("orderDate", refund.createTime);
            row.put("startName", ends[0]);
            row.put("endName", ends[1]);
            row.put("startTime", days.get(0));
            row.put("endTime", days.get(days.size() - 1));
            row.put("dateList", String.join(",", days));
            row.put("state", "1");
            rows.add(row);
        }
        return rows;
    }

    static CustomBusApi.Passenger passenger(CustomBusApi.Order o, String phone) {
        for (CustomBusApi.Passenger p : o.passengers) {
            if (p.passengerPhone.equals(phone)) {
                return p;
            }
        }
        return null;
    }

    /** The passenger without days. */
    static CustomBusApi.Passenger copy(CustomBusApi.Passenger p) {
        CustomBusApi.Passenger copy = new CustomBusApi.Passenger();
        copy.passengerName = p.passengerName;
        copy.passengerPhone = p.passengerPhone;
        copy.onStopId = p.onStopId;
        copy.onStop = p.onStop;
        return copy;
    }

    static boolean hasDays(List<CustomBusApi.Passenger> passengers) {
        for (CustomBusApi.Passenger p : passengers) {
            if (!p.dates.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    static List<String> sorted(List<String> dates) {
        List<String> result = new ArrayList<>(dates);
        Collections.sort(result);
        return result;
    }

    private static Map<String, Object> described(Map<String, Object> answer, String text) {
        answer.put("resultDes", text);
        return answer;
    }
}
