/* Server stand-in (stubs/server): shuttle buses and the custom-bus survey (the "shuttle and custom bus" paths of
 * Constants). Shuttle lines come from shuttle.json over transit.json's stations: classes, the dates on sale
 * (DAYS on from today, SEPARAT_DAYS more), seats left, prices and special services. Ticket orders are kept per
 * user with their states: 0 unpaid (8 once the PAY_MINUTES to pay have passed), 1 paid, 2 cancelled,
 * 3 refunded, 5 boarded, 7 expired; and the boarding station of an order, for the walk to it. The custom-line orders
 * (AnkoBusModule's) are listed with them among all orders (custom/allorders, newest first) and cancelled, deleted,
 * paid again and refunded here under the same rules. Nothing here takes a payment: the pay stand-ins answer
 * "not paid", so an order is paid only where a test sets it; an order to be paid by one-card (payType 3, which no
 * account here can pay) is refused and not made. Also route requests, charter requests (a car of one of the types
 * in cars, for no more riders than its seats; the hotline to call is shuttle.json's) and the passenger-flow survey
 * on planned lines.
 * As the app's screens read them, a planned line's stations carry the longitude in stationLat and the latitude
 * in stationLng, and a line's points run from its end to its start except on mark-2 lines. */
package stub.server;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.server.StubServer.data;
import static stub.server.StubServer.expired;
import static stub.server.StubServer.reply;

public final class CustomBusModule implements StubServer.Module {
    public static final int DAYS = 0, SEPARAT_DAYS = 6, MINUTES = 15, PAY_MINUTES = 15, PAGE = 10;
    static final String ROLL = "滚动发车";
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
            SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The server's clock; tests may set it. */
    public Clock clock = Clock.systemDefaultZone();
    /** What users sent, in arrival order: route requests, survey answers, line views and charter requests. */
    public final List<Map<String, Object>> requirements = Collections.synchronizedList(new ArrayList<>()),
            advices = Collections.synchronizedList(new ArrayList<>()), views = Collections.synchronizedList(new ArrayList<>()),
            charters = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, Object>> stations = new LinkedHashMap<>();
    private final List<Map<String, Object>> shuttles, services, cars, plans;
    private final List<Map<String, Object>> orders = Collections.synchronizedList(new ArrayList<>());
    private final String hotline;
    private AnkoBusModule custom;
    private int next = 1000;

    @SuppressWarnings("unchecked")
    public CustomBusModule() {
        for (Object s : (List<Object>) data("/transit.json").get("stations")) {
            Map<String, Object> m = (Map<String, Object>) s;
            stations.put((String) m.get("id"), m);
        }
        Map<String, Object> d = data("/shuttle.json");
        shuttles = (List<Map<String, Object>>) d.get("shuttles");
        services = (List<Map<String, Object>>) d.get("services");
        cars = (List<Map<String, Object>>) d.get("cars");
        plans = (List<Map<String, Object>>) d.get("plans");
        hotline = (String) d.get("hotline");
    }

    /** The orders of a user, newest first, with their states as of now. */
    public List<Map<String, Object>> orders(String userId) {
        return orders(orders, userId);
    }

    /** The orders of a user in that list (this module's or AnkoBusModule's), newest first, with their states as of now. */
    List<Map<String, Object>> orders(List<Map<String, Object>> all, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (all) {
            for (Map<String, Object> o : all) if (o.get("userId").equals(userId)) list.add(0, refresh(o));
        }
        return list;
    }

    /** A user's shuttle tickets and custom-line orders (AnkoBusModule's), newest first, with their states as of now. */
    private List<Map<String, Object>> allOrders(String userId) {
        List<Map<String, Object>> mine = orders(userId);
        mine.addAll(orders(custom.orders, userId));
        mine.sort((a, b) -> ((LocalDateTime) b.get("created")).compareTo((LocalDateTime) a.get("created")));
        return mine;
    }

    @Override
    public void register(StubServer server) {
        custom = server.module(AnkoBusModule.class);
        server.on("custom/getTime", r -> StubServer.ok(Json.map("time", now().format(SECOND))));
        server.on("custom/timesetting", r -> reply("1", "成功", "days", DAYS, "separatDays", SEPARAT_DAYS, "minutes", MINUTES));
        server.on("appInterface/timeSetting", r -> Json.map("ret", "1", "days", DAYS, "separatDays", SEPARAT_DAYS, "minutes", MINUTES));
        server.on("custom/buslines", r -> {
            String start = r.param("start", ""), end = r.param("end", "");
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> l : shuttles) if (serves(l, start, end)) found.add(lineMap(l));
            int page = Integer.parseInt(r.param("currPage", "1"));
            List<Object> rows = found.subList(Math.min(found.size(), (page - 1) * PAGE), Math.min(found.size(), page * PAGE));
            return rows.isEmpty() ? reply("0", "没有更多线路") : reply("1", "成功", "data", new ArrayList<>(rows));
        });
        server.on("custom/lineBrowserDetail", r -> {
            views.add(Json.map("userId", userId(server, r), "lineId", r.param("lineId"), "lineName", r.param("lineName")));
            return reply("1", "成功");
        });
        server.on("open/bus/linepoints", r -> {
            Map<String, Object> l = line(r.param("lineId", ""));
            if (l == null) return reply("0", "暂无数据");
            List<Object> points = new ArrayList<>();
            for (Map<String, Object> s : stops(l)) points.add(Json.map("lat", s.get("lat"), "lng", s.get("lng")));
            if (!"2".equals(r.param("mark"))) Collections.reverse(points);
            return reply("1", "成功", "data", points);
        });
        server.on("custom/customerlineclass", r -> {
            Map<String, Object> l = line(r.param("lineNumber", ""));
            LocalDate date = date(r.param("goOutDate"));
            if (l == null || date == null || !onSale(date)) return reply("0", "当日无班次");
            return reply("1", "成功", "data", classes(l));
        });
        server.on("custom/surplusticket", r -> {
            Map<String, Object> l = line(r.param("lineNumber", ""));
            LocalDate date = date(r.param("goOutDate"));
            String cls = r.param("classes", "");
            if (l == null || date == null || !classes(l).contains(cls)) return reply("0", "无此班次");
            return reply("1", "成功", "data", seatsLeft(l, date.toString(), cls));
        });
        server.on("custom/specialservices", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> s : services)
                list.add(Json.map("serviceCode", s.get("code"), "serviceName", s.get("name"), "servicePrice", s.get("price"), "picUrl", ""));
            return reply("1", "成功", "data", list);
        });
        server.on("custom/cartypes", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : cars)
                list.add(Json.map("carTypeCode", c.get("code"), "carTypeName", c.get("name"), "seatCount", c.get("seats"), "picUrl", ""));
            return reply("1", "成功", "data", list);
        });
        server.on("custom/subbusorder", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            return order(u, r);
        });
        server.on("custom/allorders", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> o : allOrders(u.id)) list.add(custom.orders.contains(o) ? custom.listed(o) : orderMap(o));
            return list.isEmpty() ? reply("0", "暂无订单") : reply("1", "成功", "data", list);
        });
        server.on("custom/busorders", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> o : orders(u.id)) {
                Map<String, Object> m = orderMap(o), line = lineMap(line((String) o.get("lineId")));
                line.put("surplusTicket", m.get("surplusTicket"));
                list.add(Json.map("id", o.get("id"), "state", o.get("state"), "classes", m.get("dateStr") + " " + m.get("time"),
                        "ticketsCount", o.get("count"), "endTime", m.get("endTime"), "line", line));
            }
            return list.isEmpty() ? reply("0", "暂无订单") : reply("1", "成功", "data", list);
        });
        server.on("custom/cancelorder", r -> act(server, r, o -> {
            if (!unpaid(o)) return reply("0", "该订单不能退订");
            o.put("state", 2);
            return reply("1", "退订成功");
        }));
        server.on("custom/deleteorder", r -> act(server, r, o -> {
            if (!Arrays.asList(2, 3, 5, 6, 7).contains(o.get("state"))) return reply("0", "订单未完成，不能删除");
            if (!orders.remove(o)) custom.orders.remove(o);
            return reply("1", "删除成功");
        }));
        server.on("custom/repay", r -> act(server, r, o -> {
            if (!unpaid(o)) return reply("0", "该订单无需支付");
            o.put("payType", Integer.parseInt(r.param("payType", "1")));
            return reply("1", "请支付", "data", payInfo(o));
        }));
        server.on("custom/refundMessage", r -> act(server, r, o -> {
            if (!paid(o)) return reply("0", "该订单未付款，不能退款", "data", "该订单未付款，不能退款");
            double back = refund(o);
            return back == 0 ? reply("0", "车辆已发车，不能退款", "data", "车辆已发车，不能退款")
                    : reply("1", "成功", "data", (back < money(o) ? "发车前2小时内退票收取20%手续费，" : "")
                    + "可退款" + String.format("%.2f", back) + "元，确定退款吗？");
        }));
        server.on("custom/refundinfo", r -> act(server, r, o -> {
            double back = paid(o) ? refund(o) : 0;
            if (back == 0) return reply("0", "不能退款");
            return reply("1", "成功", "outTradeNo", o.get("outTradeNo"), "payType", String.valueOf(o.get("payType")),
                    "totalMoney", money(o), "refundMoney", back);
        }));
        StubServer.Handler refund = r -> {
            Map<String, Object> o = null;
            for (List<Map<String, Object>> all : Arrays.asList(orders, custom.orders))
                synchronized (all) {
                    for (Map<String, Object> x : all) if (x.get("outTradeNo").equals(r.param("out_trade_no"))) o = refresh(x);
                }
            if (o == null || !paid(o) || refund(o) == 0) return Json.map("ret", "FAIL", "msg", "不能退款");
            o.put("state", 3);
            return Json.map("code", "SUCCESS", "out_trade_no", o.get("outTradeNo"));
        };
        server.on("interface_pay/wxpay/refund", refund);
        server.on("interface_pay/alipay/refund", refund);
        server.on("custom/confirmgeton", r -> act(server, r, o -> {
            if (!paid(o)) return reply("0", "该订单未付款，不能上车");
            LocalDateTime now = now();
            if (now.isBefore(departure(o).minusMinutes(30)) || now.isAfter(lastBoarding(o).plusMinutes(30)))
                return reply("0", "不在上车时间内");
            o.put("state", 5);
            o.put("getOnTime", now.format(SECOND));
            return reply("1", "确认上车成功", "getOnTime", o.get("getOnTime"));
        }));
        server.on("bus/linestart", r -> act(server, r, o -> {
            Map<String, Object> s = stops(line(o)).get(0);
            return reply("1", "成功", "stationName", s.get("name"), "stationLat", s.get("lat"), "stationLng", s.get("lng"));
        }));
        server.on("custom/submitrequirement", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            LocalDateTime at;
            try {
                at = LocalDateTime.parse(r.param("startTime", ""), MINUTE);
                Double.parseDouble(r.param("startLat", "")); Double.parseDouble(r.param("endLat", ""));
                Double.parseDouble(r.param("startLng", "")); Double.parseDouble(r.param("endLng", ""));
            } catch (RuntimeException e) {
                return reply("0", "请填写完整的出行信息");
            }
            if (at.isBefore(now()) || !onSale(at.toLocalDate())) return reply("0", "请重新选择出行时间");
            if (r.param("startAddress", "").isEmpty() || r.param("startAddress").equals(r.param("endAddress", "")))
                return reply("0", "起点与终点不能一致");
            Map<String, Object> q = new LinkedHashMap<>(r.params);
            q.put("userId", u.id);
            requirements.add(q);
            return reply("1", "提交成功，我们会尽快为您规划线路");
        });
        server.on("custom/hotphone", r -> reply("1", "成功", "cellPhone", hotline));
        server.on("custom/charteredbus", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            return charter(u, r);
        });
        server.on("bus/planlines", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : plans) list.add(planMap(p, u.id));
            return reply("1", "成功", "data", list);
        });
        server.on("custom/submitadvice", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            return advice(u, Json.object(r.param("param", "{}")));
        });
        server.on("custom/adjuststations", r -> {
            Map<String, Object> p = plan(r.param("lineId", ""));
            String id = r.param("stationId", "");
            if (p == null || !((List<?>) p.get("stations")).contains(id) || ((List<?>) p.get("fixed")).contains(id))
                return reply("0", "该站点不可调整");
            Map<String, Object> at = stations.get(id);
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> s : stations.values())
                if (!((List<?>) p.get("stations")).contains(s.get("id")) && BusModule.metres(at, s) <= 1000) near.add(s);
            near.sort((a, b) -> Double.compare(BusModule.metres(at, a), BusModule.metres(at, b)));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> s : near)
                list.add(Json.map("lineId", p.get("id"), "stationId", id, "stationName", s.get("name"),
                        "stationAddress", "" + s.get("district") + s.get("road") + s.get("name"), "stationLat", s.get("lng"), "stationLng", s.get("lat")));
            return list.isEmpty() ? reply("0", "无数据") : reply("1", "成功", "data", list);
        });
    }

    private interface OrderAction {
        Object on(Map<String, Object> order) throws Exception;
    }

    /** Runs the action on the caller's own order named by orderId: a shuttle ticket or a custom-line order. */
    private Object act(StubServer server, Request r, OrderAction action) throws Exception {
        Users.User u = server.users.of(r);
        if (u == null) return expired();
        for (Map<String, Object> o : allOrders(u.id)) if (o.get("id").equals(r.param("orderId"))) return action.on(o);
        return reply("0", "订单不存在");
    }

    private Object order(Users.User u, Request r) {
        Map<String, Object> l = line(r.param("lineNumber", ""));
        LocalDate date = date(r.param("goOutDate"));
        String cls = r.param("classes", "");
        if (l == null) return reply("0", "线路不存在");
        if (date == null || !onSale(date)) return reply("0", "该日期不售票");
        if (!classes(l).contains(cls)) return reply("0", "该日无此班次");
        int count;
        double money;
        try {
            count = Integer.parseInt(r.param("ticketsCount", "0"));
            money = Double.parseDouble(r.param("money", ""));
        } catch (NumberFormatException e) {
            return reply("0", "订单信息有误");
        }
        String contacts = r.param("contactId", "");
        if (count < 1 || contacts.isEmpty() || contacts.split(",").length != count) return reply("0", "请选择乘客");
        Map<String, Object> o = Json.map("id", "", "userId", u.id, "lineId", l.get("id"), "date", date.toString(), "classes", cls,
                "count", count, "money", count * unit(l), "contactId", contacts, "payType", Integer.parseInt(r.param("payType", "1")),
                "state", 0, "created", now(), "getOnTime", null);
        if (!now().isBefore(lastBoarding(o))) return reply("0", "出发时间已过，请重新选择时间");
        if (Math.abs(money - count * unit(l)) > 0.005) return reply("0", "订单金额有误");
        synchronized (orders) {
            if (seatsLeft(l, date.toString(), cls) < count) return reply("0", "余票不足");
            if ((int) o.get("payType") == 3) return reply("0", String.format("一卡通不能支付%.2f元的车票，请选择微信或支付宝", money(o)));
            o.put("id", "BO" + ++next);
            o.put("outTradeNo", "BUS" + now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + next);
            orders.add(o);
        }
        return reply("1", "下单成功，请支付", "data", payInfo(o));
    }

    /** A charter request: a car of a listed type for the riders, at a time to come, between two places. */
    private Object charter(Users.User u, Request r) {
        LocalDateTime at;
        int riders;
        try {
            at = LocalDateTime.parse(r.param("startTime", ""), MINUTE);
            riders = Integer.parseInt(r.param("headCount", ""));
            Double.parseDouble(r.param("startLat", "")); Double.parseDouble(r.param("endLat", ""));
            Double.parseDouble(r.param("startLng", "")); Double.parseDouble(r.param("endLng", ""));
        } catch (RuntimeException e) {
            return reply("0", "请填写完整的包车信息");
        }
        if (!at.isAfter(now())) return reply("0", "请重新选择出行时间");
        if (r.param("startAddress", "").isEmpty() || r.param("startAddress").equals(r.param("endAddress", "")))
            return reply("0", "起点与终点不能一致");
        if (r.param("contacts", "").isEmpty() || !r.param("cellPhone", "").matches("1\\d{10}")) return reply("0", "请填写联系人和手机号码");
        Map<String, Object> car = null;
        for (Map<String, Object> c : cars) if (c.get("code").equals(r.param("carType"))) car = c;
        if (car == null) return reply("0", "请选择车型");
        if (riders < 1 || riders > ((Number) car.get("seats")).intValue()) return reply("0", "人数超出车型核载");
        for (String code : r.param("specialService", "").split(","))
            if (!code.isEmpty() && services.stream().noneMatch(x -> x.get("code").equals(code))) return reply("0", "特色服务有误");
        Map<String, Object> q = new LinkedHashMap<>(r.params);
        q.put("userId", u.id);
        charters.add(q);
        return reply("1", "提交成功，我们会尽快与您联系");
    }

    @SuppressWarnings("unchecked")
    private Object advice(Users.User u, Map<String, Object> param) {
        List<Map<String, Object>> agree = (List<Map<String, Object>>) param.getOrDefault("listAgree", Collections.emptyList()),
                adjust = (List<Map<String, Object>>) param.getOrDefault("listAdjust", Collections.emptyList());
        if (agree.isEmpty() && adjust.isEmpty()) return reply("0", "请参与公交投票");
        Map<String, Object> p = plan("" + (agree.isEmpty() ? adjust : agree).get(0).get("lineId"));
        if (p == null || !Boolean.TRUE.equals(p.get("open"))) return reply("0", "该线路征集已经结束");
        if (answered(p, u.id)) return reply("0", "已经参与该条线路征集");
        String start = "" + param.get("startName"), end = "" + param.get("endName");
        if (start.isEmpty() || start.equals(end)) return reply("0", "起点与终点不能一致");
        List<Map<String, Object>> all = new ArrayList<>(agree);
        all.addAll(adjust);
        for (Map<String, Object> a : all)
            if (!p.get("id").equals(a.get("lineId")) || !((List<?>) p.get("stations")).contains(a.get("stationId")))
                return reply("0", "站点信息有误");
        for (Map<String, Object> a : adjust)
            if (((List<?>) p.get("fixed")).contains(a.get("stationId"))) return reply("0", "该站点不可调整");
        Map<String, Object> a = new LinkedHashMap<>(param);
        a.put("userId", u.id);
        a.put("lineId", p.get("id"));
        advices.add(a);
        return reply("1", "提交成功，感谢您的参与");
    }

    private boolean answered(Map<String, Object> plan, String userId) {
        synchronized (advices) {
            for (Map<String, Object> a : advices) if (a.get("lineId").equals(plan.get("id")) && a.get("userId").equals(userId)) return true;
        }
        return false;
    }

    private Map<String, Object> planMap(Map<String, Object> p, String userId) {
        boolean open = Boolean.TRUE.equals(p.get("open"));
        LocalDate today = now().toLocalDate(), from = today.minusDays(open ? 30 : 150), to = today.plusDays(open ? 60 : -60);
        List<Object> list = new ArrayList<>();
        for (Object id : (List<?>) p.get("stations")) {
            Map<String, Object> s = stations.get(id);
            list.add(Json.map("id", id, "stationName", s.get("name"), "stationLat", s.get("lng"), "stationLng", s.get("lat"),
                    "state", ((List<?>) p.get("fixed")).contains(id) ? "1" : "0"));
        }
        return Json.map("lineId", p.get("id"), "lineName", p.get("name"), "collectStartTime", from + " 00:00:00",
                "collectEndTime", to + " 23:59:59", "stage", open ? 1 : 2, "userIsCollect", answered(p, userId) ? "1" : "0", "stations", list);
    }

    /** The line as the app lists it. */
    private Map<String, Object> lineMap(Map<String, Object> l) {
        List<Map<String, Object>> s = stops(l);
        Map<String, Object> first = s.get(0), last = s.get(s.size() - 1);
        double km = 0;
        for (int i = 1; i < s.size(); i++) km += BusModule.metres(s.get(i - 1), s.get(i)) / 1000;
        List<String> cls = times(l);
        return Json.map("id", l.get("id"), "lineNumber", l.get("number"), "lineName", l.get("name"),
                "startAddress", first.get("name"), "endAddress", last.get("name"),
                "startExactAddress", "" + first.get("district") + first.get("road") + first.get("name"),
                "endExactAddress", "" + last.get("district") + last.get("road") + last.get("name"),
                "startTime", cls.get(0), "endTime", cls.get(cls.size() - 1), "expectedTime", String.valueOf(minutes(l)),
                "expectedDistance", String.format("%.1f", km), "price", l.get("price"), "servicePrice", l.get("service"),
                "premium", l.get("premium"), "mark", 0, "isRollStart", l.containsKey("roll") ? "1" : "0",
                "classes", String.join(",", classes(l)), "seatCount", l.get("seats"), "picUrl", "", "carNumber", l.get("car"),
                "driverName", l.get("driver"));
    }

    /** An order as the app lists it: its line's fields, then the order's own (state and pay type as text, as the older order list reads them). */
    private Map<String, Object> orderMap(Map<String, Object> o) {
        Map<String, Object> l = line((String) o.get("lineId")), m = lineMap(l);
        m.putAll(Json.map("id", o.get("id"), "state", "" + o.get("state"), "payType", "" + o.get("payType"), "dateStr", o.get("date"),
                "time", departure(o).toLocalTime().toString(), "endTime", lastBoarding(o).format(MINUTE),
                "ticketsCount", o.get("count"), "surplusTicket", seatsLeft(l, (String) o.get("date"), (String) o.get("classes")),
                "getOnTimeStr", o.get("getOnTime")));
        return m;
    }

    private Map<String, Object> payInfo(Map<String, Object> o) {
        // The Alipay order string carries no signature, unlike the one the Alipay app SDK needs to
        // start a payment. It holds only out_trade_no, total_amount and subject, with no app_id,
        // method or sign.
        return Json.map("orderId", o.get("id"), "outTradeNo", o.get("outTradeNo"), "info", "out_trade_no=" + o.get("outTradeNo")
                + "&total_amount=" + String.format("%.2f", money(o)) + "&subject=" + line(o).get("name"));
    }

    /** Brings an unpaid order's state up to now: 8 once the time to pay is over, 7 once the bus has gone. */
    private Map<String, Object> refresh(Map<String, Object> o) {
        if (unpaid(o) && now().isAfter(lastBoarding(o))) o.put("state", 7);
        else if (unpaid(o) && !now().isBefore(((LocalDateTime) o.get("created")).plusMinutes(PAY_MINUTES))) o.put("state", 8);
        return o;
    }

    private static boolean unpaid(Map<String, Object> o) {
        return Arrays.asList(0, 8).contains(o.get("state"));
    }

    private static boolean paid(Map<String, Object> o) {
        return Arrays.asList(1, 4).contains(o.get("state"));
    }

    /** Whether the order holds its seats: not cancelled, refunded or expired. */
    static boolean holdsSeats(Map<String, Object> o) {
        return !Arrays.asList(2, 3, 7).contains(o.get("state"));
    }

    /** The whole amount two hours or more before departure, 80% after that, nothing once the bus has gone. */
    private double refund(Map<String, Object> o) {
        long left = ChronoUnit.MINUTES.between(now(), departure(o));
        return left >= 120 ? money(o) : left > 0 ? Math.round(money(o) * 80) / 100.0 : 0;
    }

    private double money(Map<String, Object> o) {
        return ((Number) o.get("money")).doubleValue();
    }

    private static double unit(Map<String, Object> l) {
        return ((Number) l.get("price")).doubleValue() + ((Number) l.get("service")).doubleValue() + ((Number) l.get("premium")).doubleValue();
    }

    private LocalDateTime departure(Map<String, Object> o) {
        Map<String, Object> l = line(o);
        return LocalDate.parse((String) o.get("date")).atTime(LocalTime.parse(l.containsKey("roll") ? times(l).get(0) : (String) o.get("classes")));
    }

    private LocalDateTime lastBoarding(Map<String, Object> o) {
        Map<String, Object> l = line(o);
        return l.containsKey("roll") ? LocalDate.parse((String) o.get("date")).atTime(LocalTime.parse(times(l).get(1))) : departure(o);
    }

    private int seatsLeft(Map<String, Object> l, String date, String cls) {
        int left = ((Number) l.get("seats")).intValue();
        synchronized (orders) {
            for (Map<String, Object> o : orders)
                if (o.get("lineId").equals(l.get("id")) && o.get("date").equals(date) && o.get("classes").equals(cls)
                        && holdsSeats(refresh(o))) left -= (int) o.get("count");
        }
        return left;
    }

    private boolean onSale(LocalDate date) {
        LocalDate today = now().toLocalDate();
        return !date.isBefore(today.plusDays(DAYS)) && !date.isAfter(today.plusDays(DAYS + SEPARAT_DAYS));
    }

    /** Whether the line passes a station matching start and, after it, one matching end. */
    private boolean serves(Map<String, Object> l, String start, String end) {
        List<Map<String, Object>> s = stops(l);
        for (int i = 0; i < s.size(); i++)
            if (matches(s.get(i), start))
                for (int j = i; j < s.size(); j++) if (matches(s.get(j), end) && (j > i || end.isEmpty() || start.isEmpty())) return true;
        return false;
    }

    private static boolean matches(Map<String, Object> s, String q) {
        String name = (String) s.get("name");
        return q.isEmpty() || q.contains(name) || name.contains(q) || q.contains("" + s.get("district") + s.get("road"));
    }

    @SuppressWarnings("unchecked")
    private static List<String> times(Map<String, Object> l) {
        return (List<String>) l.getOrDefault("roll", l.get("classes"));
    }

    private static List<String> classes(Map<String, Object> l) {
        return l.containsKey("roll") ? Arrays.asList(ROLL) : times(l);
    }

    /** Riding time: 25 km/h between stations and a minute at each stop. */
    private int minutes(Map<String, Object> l) {
        List<Map<String, Object>> s = stops(l);
        double m = 0;
        for (int i = 1; i < s.size(); i++) m += BusModule.metres(s.get(i - 1), s.get(i));
        return (int) Math.round(m / 25000 * 60) + s.size() - 1;
    }

    private List<Map<String, Object>> stops(Map<String, Object> l) {
        List<Map<String, Object>> s = new ArrayList<>();
        for (Object id : (List<?>) l.get("stations")) s.add(stations.get(id));
        return s;
    }

    private Map<String, Object> line(String idOrNumber) {
        for (Map<String, Object> l : shuttles) if (l.get("id").equals(idOrNumber) || l.get("number").equals(idOrNumber)) return l;
        return null;
    }

    /** An order's line: a shuttle, else AnkoBusModule's custom line. */
    private Map<String, Object> line(Map<String, Object> o) {
        Map<String, Object> l = line((String) o.get("lineId"));
        return l != null ? l : custom.line((String) o.get("lineId"));
    }

    private Map<String, Object> plan(String id) {
        for (Map<String, Object> p : plans) if (p.get("id").equals(id)) return p;
        return null;
    }

    private LocalDate date(String text) {
        try {
            return LocalDate.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    private static String userId(StubServer server, Request r) {
        Users.User u = server.users.of(r);
        return u == null ? "" : u.id;
    }
}
