package stub.server;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * River cruise of the server stand-in (cruise.json on the class path): the lines with their
 * stations, the theme services, the ships, the passenger notice and the contact page; comments on
 * a line; ticket orders kept per user (by phone) in memory.
 *
 * A line sails once a day with its ship, so the tickets left on a date are the ship's busload less
 * the tickets of that line's orders for the date that hold tickets. The states of an order: "0"
 * waits to be paid, "1" paid, "2" cancelled, "3" refund asked for; only "0" and "1" hold tickets.
 * Only an unpaid order is cancelled or paid for, only a paid one not yet sailed asks for a refund.
 * Payment answers with the pay parameters and leaves the order unpaid (the pay SDK stand-ins never
 * pay). Pictures are drawn: /gjdz/jhcz/image/NAME.png is a plain picture coloured from its name.
 */
public class CruiseApi {

    static final String JSON = "/gjdz/jhcz/json/";
    static final String IMAGE = "/gjdz/jhcz/image/";
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] STATE_NAMES = {"待支付", "已支付", "已取消", "退款申请中"};

    static class Item {
        String id, name;
    }

    static class Ship extends Item {
        String image, des;
        int busload;
        List<String> images;
    }

    static class Station extends Item {
        String des;
        List<String> images;
    }

    static class Service extends Item {
        String image, intro, des;
        List<String> images;
    }

    static class Line extends Item {
        String image, shipId, priceDes, shipsPrice, startShipsTime, goShipsAddress, downShipsAddress;
        List<String> stations;
    }

    static class Comment {
        String lineId, memberPhone, des, createTime;
        int star;
    }

    public static class Order {
        public String orderId, user, lineId, orderDate, price, state = "0", createTime;
        public int ticketNum;
        /** Seeded orders only: the sailing date in days from today. */
        Integer inDays;

        public boolean holdsTickets() {
            return "0".equals(state) || "1".equals(state);
        }
    }

    static class Data {
        List<Ship> ships;
        List<Station> stations;
        List<Service> services;
        List<Line> lines;
        List<Comment> comments;
        List<Order> orders;
        List<Map<String, String>> notices;
        String contact;
    }

    private static Data data;
    private static int sequence;

    static void register() {
        StubServer.route(JSON + "getAllLine.do", r -> StubServer.ok(page(lineRows(data().lines), r)));
        StubServer.route(JSON + "getAllCruises.do", r -> StubServer.ok(page(shipRows(), r)));
        StubServer.route(JSON + "getAllActivity.do", r -> StubServer.ok(page(serviceRows(), r)));
        StubServer.route(JSON + "getLineInfoById.do", r -> lineInfo(r.param("lineId")));
        StubServer.route(JSON + "getStationInfoById.do", r -> stationInfo(r.param("stationId")));
        StubServer.route(JSON + "getActivityInfoById.do", r -> serviceInfo(r.param("activityId")));
        StubServer.route(JSON + "getCruisesInfoById.do", r -> shipInfo(r.param("cruisesId")));
        StubServer.route(JSON + "getLineCommentList.do", r -> StubServer.ok(page(commentRows(r.param("lineId")), r)));
        StubServer.route(JSON + "addLineComment.do", CruiseApi::addComment);
        StubServer.route(JSON + "getOrderedNumByDateAndLine.do", r -> ticketNum(r.param("lineId"), r.param("orderDate")));
        StubServer.route(JSON + "lineOrderSave.do", CruiseApi::saveOrder);
        StubServer.route(JSON + "myOrderInfo.do", r -> StubServer.ok(orderRows(r.param("phone"))));
        StubServer.route(JSON + "checkAppOrder.do", r -> change(r, "0", null, "该订单不能支付"));
        StubServer.route(JSON + "orderPay.do", CruiseApi::pay);
        StubServer.route(JSON + "closeOrder.do", r -> change(r, "0", "2", "该订单不能取消"));
        StubServer.route(JSON + "saveBackOrder.do", r -> change(r, "1", "3", "该订单不能退款"));
        StubServer.route(JSON + "getCkxz.do", r -> StubServer.ok(data().notices));
        StubServer.route(JSON + "contactUs.do", r -> new StubServer.Raw("text/html; charset=UTF-8",
                ("<html><body>" + data().contact + "</body></html>").getBytes(StandardCharsets.UTF_8)));
        StubServer.route(IMAGE, r -> new StubServer.Raw("image/png", picture(r.path.substring(IMAGE.length()))));
    }

    static synchronized Data data() {
        if (data == null) {
            try (Reader in = new InputStreamReader(CruiseApi.class.getResourceAsStream("cruise.json"), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(in, Data.class);
            } catch (Exception e) {
                throw new IllegalStateException("cruise.json not on the class path", e);
            }
            for (Order order : data.orders) {
                order.orderDate = CustomBusApi.today().plusDays(order.inDays).toString();
                order.createTime = LocalDateTime.now(ZONE).format(MINUTE);
            }
        }
        return data;
    }

    /** The picture address of a name in the data. */
    static String pic(String name) {
        return "http://custom.example" + IMAGE + name + ".png";
    }

    static List<String> pics(List<String> names) {
        List<String> result = new ArrayList<>();
        for (String name : names) {
            result.add(pic(name));
        }
        return result;
    }

    /** One page (PageIndex from 0, PageSize rows) of the rows; nextFlag "Y" when more follow. */
    static Map<String, Object> page(List<?> rows, StubServer.Req r) {
        int size = number(r.param("PageSize"), 10);
        int from = Math.min(number(r.param("PageIndex"), 0) * size, rows.size());
        int to = Math.min(from + size, rows.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("rows", rows.subList(from, to));
        page.put("nextFlag", to < rows.size() ? "Y" : "N");
        return page;
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static <T extends Item> T byId(List<T> list, String id) {
        for (T item : list) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** Rows of the line list: the tickets held on all dates count as sold. */
    static synchronized List<Object> lineRows(List<Line> lines) {
        List<Object> rows = new ArrayList<>();
        for (Line line : lines) {
            int sold = 0;
            for (Order order : data().orders) {
                sold += order.lineId.equals(line.id) && order.holdsTickets() ? order.ticketNum : 0;
            }
            rows.add(Map.of("id", line.id, "name", line.name, "image", pic(line.image), "priceDes", line.priceDes, "orderNum", sold));
        }
        return rows;
    }

    static List<Object> shipRows() {
        List<Object> rows = new ArrayList<>();
        for (Ship ship : data().ships) {
            rows.add(Map.of("id", ship.id, "name", ship.name, "image", pic(ship.image), "busload", ship.busload));
        }
        return rows;
    }

    static List<Object> serviceRows() {
        List<Object> rows = new ArrayList<>();
        for (Service service : data().services) {
            rows.add(Map.of("id", service.id, "name", service.name, "image", pic(service.image), "intro", service.intro));
        }
        return rows;
    }

    /** A line with its ship, stations in sailing order, comment count, average and share of each score. */
    static synchronized Object lineInfo(String lineId) {
        Line line = byId(data().lines, lineId);
        if (line == null) {
            return StubServer.fail("没有该航线");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("shipName", byId(data.ships, line.shipId).name);
        info.put("priceDes", line.priceDes);
        info.put("shipsPrice", line.shipsPrice);
        info.put("startShipsTime", line.startShipsTime);
        info.put("goShipsAddress", line.goShipsAddress);
        info.put("downShipsAddress", line.downShipsAddress);
        List<Object> stations = new ArrayList<>();
        for (int i = 0; i < line.stations.size(); i++) {
            Station station = byId(data.stations, line.stations.get(i));
            stations.add(Map.of("id", station.id, "name", station.name, "sort", i + 1));
        }
        info.put("stationArr", stations);
        int[] count = new int[6];
        int total = 0;
        for (Comment comment : data.comments) {
            if (comment.lineId.equals(lineId)) {
                count[comment.star]++;
                total += comment.star;
            }
        }
        int num = count[1] + count[2] + count[3] + count[4] + count[5];
        info.put("commentNum", String.valueOf(num));
        info.put("avgScore", num == 0 ? "0" : BigDecimal.valueOf(total).divide(BigDecimal.valueOf(num), 1, RoundingMode.HALF_UP).toPlainString());
        String[] keys = {"", "onescore", "twoscore", "threescore", "fourscore", "fivescore"};
        Map<String, String> scale = new LinkedHashMap<>();
        for (int star = 5; star >= 1; star--) {
            scale.put(keys[star], (num == 0 ? 0 : Math.round(count[star] * 100f / num)) + "%");
        }
        info.put("scoreScaleList", List.of(scale));
        return StubServer.ok(info);
    }

    static Object stationInfo(String stationId) {
        Station station = byId(data().stations, stationId);
        return station == null ? StubServer.fail("没有该站点")
                : StubServer.ok(Map.of("id", station.id, "name", station.name, "des", station.des, "imageList", pics(station.images)));
    }

    static Object serviceInfo(String activityId) {
        Service service = byId(data().services, activityId);
        if (service == null) {
            return StubServer.fail("没有该服务");
        }
        return StubServer.ok(Map.of("id", service.id, "name", service.name, "image", pic(service.image), "intro", service.intro,
                "des", service.des, "imageList", pics(service.images)));
    }

    /** A ship with the lines it sails. */
    static Object shipInfo(String cruisesId) {
        Ship ship = byId(data().ships, cruisesId);
        if (ship == null) {
            return StubServer.fail("没有该游轮");
        }
        List<Line> lines = new ArrayList<>();
        for (Line line : data.lines) {
            if (line.shipId.equals(ship.id)) {
                lines.add(line);
            }
        }
        return StubServer.ok(Map.of("id", ship.id, "name", ship.name, "image", pic(ship.image), "busload", ship.busload,
                "des", ship.des, "imageList", pics(ship.images), "lineList", lineRows(lines)));
    }

    /** The comments of a line, newest first, the phone shown masked. */
    static synchronized List<Object> commentRows(String lineId) {
        List<Object> rows = new ArrayList<>();
        for (Comment comment : data().comments) {
            if (comment.lineId.equals(lineId)) {
                String phone = comment.memberPhone;
                rows.add(0, Map.of("memberPhone", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4),
                        "star", comment.star, "des", comment.des, "createTime", comment.createTime));
            }
        }
        return rows;
    }

    static synchronized Object addComment(StubServer.Req r) {
        if (r.param("phone").length() < 7) {
            return StubServer.fail("请先登录");
        }
        if (byId(data().lines, r.param("lineId")) == null) {
            return StubServer.fail("没有该航线");
        }
        int star = number(r.param("star"), 0);
        if (star < 1 || star > 5) {
            return StubServer.fail("请选择1到5星");
        }
        if (r.param("des").trim().isEmpty() || r.param("des").trim().length() > 200) {
            return StubServer.fail("点评内容为1到200个字符");
        }
        Comment comment = new Comment();
        comment.lineId = r.param("lineId");
        comment.memberPhone = r.param("phone");
        comment.star = star;
        comment.des = r.param("des").trim();
        comment.createTime = LocalDateTime.now(ZONE).format(MINUTE);
        data.comments.add(comment);
        return StubServer.ok("");
    }

    /** Tickets of the line held on the date. */
    static synchronized int ordered(String lineId, String date) {
        int num = 0;
        for (Order order : data().orders) {
            if (order.lineId.equals(lineId) && order.orderDate.equals(date) && order.holdsTickets()) {
                num += order.ticketNum;
            }
        }
        return num;
    }

    /** The sailing date, or null when it is not a date or has passed. */
    static LocalDate sailing(String date) {
        try {
            LocalDate day = LocalDate.parse(date);
            return day.isBefore(CustomBusApi.today()) ? null : day;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static synchronized Object ticketNum(String lineId, String date) {
        Line line = byId(data().lines, lineId);
        if (line == null) {
            return StubServer.fail("没有该航线");
        }
        if (sailing(date) == null) {
            return StubServer.fail("请选择今天或以后的日期");
        }
        int busload = byId(data.ships, line.shipId).busload;
        int ordered = ordered(lineId, date);
        return StubServer.ok(Map.of("orderedNum", ordered, "busload", busload, "leftNum", busload - ordered));
    }

    /** Books tickets of a line for a date when that many are left; the order waits to be paid. */
    static synchronized Object saveOrder(StubServer.Req r) {
        if (r.param("phone").length() < 7) {
            return StubServer.fail("请先登录");
        }
        Line line = byId(data().lines, r.param("lineId"));
        if (line == null) {
            return StubServer.fail("没有该航线");
        }
        if (sailing(r.param("orderDate")) == null) {
            return StubServer.fail("请选择今天或以后的日期");
        }
        int ticketNum = number(r.param("ticketNum"), 0);
        if (ticketNum < 1) {
            return StubServer.fail("请选择购票数量");
        }
        int left = byId(data.ships, line.shipId).busload - ordered(line.id, r.param("orderDate"));
        if (ticketNum > left) {
            return StubServer.fail("余票不足，剩余" + left + "张");
        }
        Order order = new Order();
        order.orderId = "JH" + LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++sequence);
        order.user = r.param("phone");
        order.lineId = line.id;
        order.orderDate = r.param("orderDate");
        order.ticketNum = ticketNum;
        order.price = new BigDecimal(line.shipsPrice).multiply(BigDecimal.valueOf(ticketNum)).toPlainString();
        order.createTime = LocalDateTime.now(ZONE).format(MINUTE);
        data.orders.add(order);
        return StubServer.ok(Map.of("orderId", order.orderId, "price", order.price));
    }

    /** The user's orders, newest first. */
    static synchronized List<Object> orderRows(String phone) {
        List<Object> rows = new ArrayList<>();
        for (Order order : data().orders) {
            if (order.user.equals(phone)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orderId", order.orderId);
                row.put("lineId", order.lineId);
                row.put("lineName", byId(data.lines, order.lineId).name);
                row.put("orderDate", order.orderDate);
                row.put("ticketNum", order.ticketNum);
                row.put("price", order.price);
                row.put("state", order.state);
                row.put("stateName", STATE_NAMES[Integer.parseInt(order.state)]);
                row.put("createTime", order.createTime);
                rows.add(0, row);
            }
        }
        return rows;
    }

    /** The user's order when it is in the state and its sailing date has not passed, else null. */
    static Order order(StubServer.Req r, String state) {
        for (Order order : data().orders) {
            if (order.orderId.equals(r.param("orderId")) && order.user.equals(r.param("phone"))) {
                return order.state.equals(state) && sailing(order.orderDate) != null ? order : null;
            }
        }
        return null;
    }

    /** Checks (to == null) or moves an order from one state to another. */
    static synchronized Object change(StubServer.Req r, String from, String to, String refused) {
        Order order = order(r, from);
        if (order == null) {
            return StubServer.fail(refused);
        }
        if (to != null) {
            order.state = to;
        }
        return StubServer.ok(Map.of("orderId", order.orderId, "state", order.state));
    }

    /** The pay parameters of an unpaid order for payType 1 (UnionPay), 4 (WeChat) or 5 (Alipay). */
    static synchronized Object pay(StubServer.Req r) {
        Order order = order(r, "0");
        if (order == null) {
            return StubServer.fail("该订单不能支付");
        }
        switch (r.param("payType")) {
            case "1":
                return StubServer.ok(Map.of("tn", "TN" + order.orderId));
            case "4":
                return StubServer.ok(Map.of("params", Map.of("partnerid", "stand-in", "prepayid", "WX" + order.orderId,
                        "nonceStr", order.orderId, "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "packageStr", "Sign=WXPay", "paySign", "stand-in")));
            case "5":
                return StubServer.ok(Map.of("params", "out_trade_no=" + order.orderId + "&total_amount=" + order.price));
            default:
                return StubServer.fail("不支持的支付方式");
        }
    }

    /** A plain 320x200 picture whose colour comes from the name. */
    static byte[] picture(String name) throws Exception {
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xFF) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 320, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
