/* Server stand-in (stubs/server): the lines, tickets and advice of the Anko custom-bus module (com.rallatia.custombus,
 * the paths of its CustombusUtil.WebUtil); its banners are served by HomeModule. Fixed lines are the shuttles of shuttle.json (with
 * CustomBusModule's dates on sale): their tickets are for a date and class the rider
 * picks (mark "0"). Opened custom lines (custombus.json) leave once, on a day from today at a time, with their seats
 * left (mark "1"). An order's money is the line's price with that of each special service it takes (shuttle.json).
 * Orders stay unpaid: the pay stand-ins answer "not paid"; the custom-bus order list (custom/custombusorders) gives
 * them as appointments (opened custom lines) and orders (fixed lines), each with its line as the order's ticket;
 * CustomBusModule lists them with its shuttle tickets among all orders (custom/allorders).
 * CustomBusModule keeps their states (the time to pay, expiry) and cancels, deletes, repays and refunds them as it
 * does its shuttle tickets; a cancelled, refunded or expired order gives its seat back.
 * A line's points run from its end to its start except on mark-2 lines; CustomBusModule answers them for the
 * shuttles, so this module registers after it. */
package stub.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stub.server.StubServer.data;
import static stub.server.StubServer.expired;
import static stub.server.StubServer.reply;

public final class AnkoBusModule implements StubServer.Module {
    static final int PAGE = 10, NEAR = 1000;
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** What riders sent, in arrival order: orders (state 0 unpaid, then CustomBusModule's states) and advice on lines. */
    public final List<Map<String, Object>> orders = Collections.synchronizedList(new ArrayList<>()),
            advices = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, Object>> stations = new LinkedHashMap<>();
    private final List<Map<String, Object>> lines = new ArrayList<>(), services;
    private int next = 1000;

    @SuppressWarnings("unchecked")
    public AnkoBusModule() {
        for (Object s : (List<?>) data("/transit.json").get("stations"))
            stations.put((String) ((Map<String, Object>) s).get("id"), (Map<String, Object>) s);
        Map<String, Object> shuttle = data("/shuttle.json");
        for (Object l : (List<?>) shuttle.get("shuttles")) lines.add((Map<String, Object>) l);
        services = (List<Map<String, Object>>) shuttle.get("services");
        Map<String, Object> d = data("/custombus.json");
        for (Object l : (List<?>) d.get("opened")) lines.add((Map<String, Object>) l);
    }

    @Override
    public void register(StubServer server) {
        server.on("open/bus/customerlines", r -> {
            String key = r.param("keyword", "");
            return page(r, l -> ((String) l.get("name")).contains(key) || ((String) l.get("number")).contains(key)
                    || stops(l).stream().anyMatch(s -> ((String) s.get("name")).contains(key)));
        });
        server.on("open/bus/customerlinesByPoint", r -> {
            double[] start = point(r, "start"), end = point(r, "end");
            return page(r, l -> {
                int i = near(l, start, 0);
                return i >= 0 && near(l, end, start == null ? 0 : i + 1) >= 0;
            });
        });
        StubServer.Handler shuttlePoints = server.find("open/bus/linepoints");
        server.on("open/bus/linepoints", r -> {
            Map<String, Object> l = line(r.param("lineId", ""));
            if (l == null || !l.containsKey("days"))
                return shuttlePoints != null ? shuttlePoints.handle(r) : reply("0", "暂无数据");
            List<Object> points = new ArrayList<>();
            for (Map<String, Object> s : stops(l)) points.add(Json.map("lat", s.get("lat"), "lng", s.get("lng")));
            if (!"2".equals(r.param("mark"))) Collections.reverse(points);
            return reply("1", "成功", "data", points);
        });
        server.on("order/subcustlineorder", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Map<String, Object> l = line(r.param("lineNumber", ""));
            if (l == null || l.containsKey("days")) return reply("0", "线路不存在");
            LocalDate date, today = LocalDate.now();
            try {
                date = LocalDate.parse(r.param("goOutDate", ""));
            } catch (RuntimeException e) {
                return reply("0", "请选择出行日期");
            }
            if (date.isBefore(today.plusDays(CustomBusModule.DAYS))
                    || date.isAfter(today.plusDays(CustomBusModule.DAYS + CustomBusModule.SEPARAT_DAYS)))
                return reply("0", "该日期不售票");
            String cls = r.param("classes", "");
            List<?> roll = (List<?>) l.get("roll");
            if (!(roll != null ? Arrays.asList(CustomBusModule.ROLL) : (List<?>) l.get("classes")).contains(cls))
                return reply("0", "该日无此班次");
            if (!LocalDateTime.now().isBefore(date.atTime(LocalTime.parse(roll != null ? (String) roll.get(1) : cls))))
                return reply("0", "出发时间已过，请重新选择时间");
            return order(u, l, date.toString(), cls, r);
        });
        server.on("order/submitcustomorder", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Map<String, Object> l = line(r.param("openLineId", ""));
            if (l == null || !l.containsKey("days")) return reply("0", "线路不存在");
            if (!LocalDateTime.now().isBefore(departure(l))) return reply("0", "车辆已发车");
            return order(u, l, departure(l).toLocalDate().toString(), (String) l.get("time"), r);
        });
        CustomBusModule bus = server.module(CustomBusModule.class);
        server.on("custom/custombusorders", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            List<Object> appointments = new ArrayList<>(), booked = new ArrayList<>();
            for (Map<String, Object> o : bus.orders(orders, u.id)) {
                Map<String, Object> l = line((String) o.get("lineId"));
                (l.containsKey("days") ? appointments : booked).add(Json.map("id", o.get("id"), "state", o.get("state"),
                        "mark", l.containsKey("days") ? 1 : 0, "payType", o.get("payType"), "getOnTimeStr", null, "line", orderLine(o, l)));
            }
            return appointments.isEmpty() && booked.isEmpty() ? reply("0", "暂无订单")
                    : reply("1", "成功", "data", Json.map("appointments", appointments, "orders", booked));
        });
        server.on("bus/userLineAdvice", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            if (line(r.param("lineId", "")) == null) return reply("0", "线路不存在");
            if (r.param("advice", "").trim().isEmpty()) return reply("0", "请填写您的建议");
            advices.add(Json.map("userId", u.id, "lineId", r.param("lineId"), "lineName", r.param("lineName"),
                    "mark", r.param("mark"), "advice", r.param("advice")));
            return reply("1", "提交成功，感谢您的建议");
        });
    }

    /** An unpaid order of one ticket on the line's class of that date, with what a pay channel needs. */
    private Object order(Users.User u, Map<String, Object> l, String date, String cls, Request r) {
        double money;
        try {
            money = Double.parseDouble(r.param("money", ""));
        } catch (NumberFormatException e) {
            return reply("0", "订单信息有误");
        }
        double services = 0;
        for (String code : r.param("serviceCode", "").split(",")) {
            if (code.isEmpty()) continue;
            Map<String, Object> s = this.services.stream().filter(x -> x.get("code").equals(code)).findFirst().orElse(null);
            if (s == null) return reply("0", "特色服务有误");
            services += ((Number) s.get("price")).doubleValue();
        }
        if (Math.abs(money - ((Number) l.get("price")).doubleValue() - services) > 0.005) return reply("0", "订单金额有误");
        Map<String, Object> o;
        synchronized (orders) {
            if (left(l, date, cls) < 1) return reply("0", "余票不足");
            o = Json.map("id", "CB" + ++next, "userId", u.id, "lineId", l.get("id"), "date", date, "classes", cls, "created", LocalDateTime.now(),
                    "money", money, "servicePrice", services, "payType", r.param("payType"), "orderWay", r.param("orderWay"), "state", 0,
                    "outTradeNo", "CB" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + next);
            orders.add(o);
        }
        return reply("1", "下单成功，请支付", "data", Json.map("orderId", o.get("id"), "outTradeNo", o.get("outTradeNo"),
                "info", "out_trade_no=" + o.get("outTradeNo") + "&total_amount=" + String.format("%.2f", money) + "&subject=" + l.get("name")));
    }

    private int left(Map<String, Object> l, String date, String cls) {
        int left = ((Number) l.get("seats")).intValue();
        synchronized (orders) {
            for (Map<String, Object> o : orders)
                if (o.get("lineId").equals(l.get("id")) && o.get("date").equals(date) && o.get("classes").equals(cls)
                        && CustomBusModule.holdsSeats(o)) left--;
        }
        return left;
    }

    private Object page(Request r, Predicate<Map<String, Object>> wanted) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> l : lines) if (wanted.test(l)) found.add(ticket(l));
        int page = Integer.parseInt(r.param("currPage", "1"));
        List<Object> rows = found.subList(Math.min(found.size(), (page - 1) * PAGE), Math.min(found.size(), page * PAGE));
        return rows.isEmpty() ? reply("0", "没有更多线路") : reply("1", "成功", "data", new ArrayList<>(rows));
    }

    /** The line as the app's Ticket reads it. */
    private Map<String, Object> ticket(Map<String, Object> l) {
        List<Map<String, Object>> s = stops(l);
        Map<String, Object> first = s.get(0), last = s.get(s.size() - 1);
        double km = 0;
        for (int i = 1; i < s.size(); i++) km += BusModule.metres(s.get(i - 1), s.get(i)) / 1000;
        boolean opened = l.containsKey("days");
        String date = opened ? departure(l).toLocalDate().toString() : "", time = opened ? (String) l.get("time") : "";
        int seats = ((Number) l.get("seats")).intValue(), left = opened ? left(l, date, time) : seats;
        return Json.map("id", l.get("id"), "lineNumber", l.get("number"), "lineName", l.get("name"), "mark", opened ? "1" : "0",
                "startAddress", first.get("name"), "endAddress", last.get("name"),
                "startExactAddress", "" + first.get("district") + first.get("road") + first.get("name"),
                "endExactAddress", "" + last.get("district") + last.get("road") + last.get("name"),
                "startTime", opened ? date + " " + time : "", "classes", time,
                "expectedTime", opened ? time : ((List<?>) l.getOrDefault("roll", l.get("classes"))).get(0),
                "expectedDistance", Math.round(km * 10) / 10.0, "price", l.get("price"), "seatCount", seats,
                "totalTicket", seats, "surplusTicket", left, "peopleCount", seats - left, "state", opened ? "1" : "0",
                "picUrl", "", "publishTime", "");
    }

    /** The order's ticket: its line on the order's day and class, its services and one seat. */
    private Map<String, Object> orderLine(Map<String, Object> o, Map<String, Object> l) {
        Map<String, Object> m = ticket(l);
        List<?> roll = (List<?>) l.get("roll");
        String date = (String) o.get("date"), at = date + " " + (roll != null ? roll.get(0) : o.get("classes"));
        m.putAll(Json.map("startTime", at, "classes", l.containsKey("days") ? o.get("classes") : at, "isRollStart", roll != null ? "1" : "0",
                "endTime", roll != null ? date + " " + roll.get(1) : at, "surplusTicket", left(l, date, (String) o.get("classes")),
                "servicePrice", o.get("servicePrice"), "premium", 0, "ticketsCount", 1, "carNumber", l.get("car"), "driverName", l.get("driver")));
        return m;
    }

    /** The order as the all-orders list (custom/allorders) reads it: its ticket, then the order's own fields, as CustomBusModule lists a shuttle ticket. */
    Map<String, Object> listed(Map<String, Object> o) {
        Map<String, Object> l = line((String) o.get("lineId")), m = orderLine(o, l);
        m.putAll(Json.map("id", o.get("id"), "state", "" + o.get("state"), "payType", "" + o.get("payType"), "mark", l.containsKey("days") ? 1 : 0,
                "dateStr", o.get("date"), "time", ((String) m.get("startTime")).substring(11), "getOnTimeStr", o.get("getOnTime")));
        return m;
    }

    private LocalDateTime departure(Map<String, Object> l) {
        return LocalDate.now().plusDays(((Number) l.get("days")).longValue()).atTime(LocalTime.parse((String) l.get("time")));
    }

    /** The point named by prefix + "Lat"/"Lng", or null where it is missing or (0, 0), the app's "not chosen". */
    private static double[] point(Request r, String prefix) {
        double lat = Double.parseDouble(r.param(prefix + "Lat", "0")), lng = Double.parseDouble(r.param(prefix + "Lng", "0"));
        return lat == 0 && lng == 0 ? null : new double[] {lat, lng};
    }

    /** The first stop from index from on within NEAR metres of p (from itself where p is null), else -1. */
    private int near(Map<String, Object> l, double[] p, int from) {
        if (p == null) return from;
        List<Map<String, Object>> s = stops(l);
        for (int i = from; i < s.size(); i++) if (BusModule.metres(s.get(i), Json.map("lat", p[0], "lng", p[1])) <= NEAR) return i;
        return -1;
    }

    private List<Map<String, Object>> stops(Map<String, Object> l) {
        List<Map<String, Object>> s = new ArrayList<>();
        for (Object id : (List<?>) l.get("stations")) s.add(stations.get(id));
        return s;
    }

    Map<String, Object> line(String idOrNumber) {
        for (Map<String, Object> l : lines) if (l.get("id").equals(idOrNumber) || l.get("number").equals(idOrNumber)) return l;
        return null;
    }
}
