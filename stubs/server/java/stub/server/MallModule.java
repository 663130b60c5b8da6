/* Server stand-in (stubs/server): the discount mall (mall/*, new platform): goods by category with pages,
 * banners, each user's orders and the tickets a paid order issues or a top-up of the QR account gives
 * (give()). An order waits PAY_MINUTES for payment, then closes; WeChat and Alipay orders wait for a payment
 * that their stand-ins in the app never make, the QR account's balance (QrModule) pays at once under its
 * payment password. A ticket shows a ride code that lasts CODE_SECONDS; mall/ticketReader plays the bus's
 * code reader and records the ride; mall/invoice is the e-invoice page of a phone's paid orders. */
package stub.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static stub.server.StubServer.failNew;
import static stub.server.StubServer.unauthorized;

public final class MallModule implements StubServer.Module {
    static final long PAY_MINUTES = 15, CODE_SECONDS = 60, DAY = 24 * 3600_000L;
    /** The category that the home's 换乘票 tile opens (ELifeFragment's jump id). */
    static final String TRANSFER = "1423a1be8c941d42dc7507ca4962de50";
    /** The payment-password key of each screen that sends the request: the mall makes orders; the mall, the order
     * list and an order's detail pay again, each under its own key. */
    static final String[] CREATE_KEYS = {"AES_KEY_16_CHARS"}, REPAY_KEYS = {"AES_KEY_16_CHARS", "YOUR_AES_KEY_16B", "AES_KEY_16_BYTES"};

    public final class Order {
        final String orderNo;
        final Users.User user;
        final Map<String, Object> goods;
        public long createdAt = System.currentTimeMillis();
        int status;
        String payType, payTime, payOrderNo, closeTime, closeReason;
        final List<Object> refunds = new ArrayList<>();
        final List<Ticket> tickets = new ArrayList<>();

        Order(Users.User user, Map<String, Object> goods) {
            this.orderNo = "YH" + serial.incrementAndGet();
            this.user = user;
            this.goods = goods;
        }

        /** Seconds left to pay; an unpaid order past them closes. */
        long countdown() {
            long left = (createdAt + PAY_MINUTES * 60_000 - System.currentTimeMillis()) / 1000;
            if (status == 0 && left <= 0) close("超时未支付");
            return Math.max(left, 0);
        }

        void close(String reason) {
            status = 2;
            closeReason = reason;
            closeTime = time(System.currentTimeMillis());
        }

        Map<String, Object> toMap() {
            countdown();
            return Json.map("orderNo", orderNo, "status", String.valueOf(status), "actualAmount", goods.get("actualPrice"),
                    "spus", Collections.singletonList(goods), "createTime", time(createdAt), "payTime", payTime,
                    "payType", payType, "payOrderNo", payOrderNo, "closeTime", closeTime, "closeReason", closeReason,
                    "refundList", refunds);
        }
    }

    public final class Ticket {
        final String id = String.valueOf(serial.incrementAndGet()), number = "YHP" + id;
        final Users.User user;
        /** The order that bought it (from 0) or the top-up that gave it (from 1). */
        final String fromOrderNo;
        final int from;
        final Map<String, Object> item, rule;
        final long createdAt = System.currentTimeMillis(), deadline;
        int usedNum;
        boolean refunded;

        @SuppressWarnings("unchecked")
        Ticket(Users.User user, String fromOrderNo, int from, Map<String, Object> item) {
            this.user = user;
            this.fromOrderNo = fromOrderNo;
            this.from = from;
            this.item = item;
            rule = (Map<String, Object>) item.get("t");
            int days = (Integer) rule.get("validDay");
            deadline = days < 0 ? Long.MAX_VALUE : createdAt + days * DAY;
        }

        /** Why the ticket can no longer be used, or null where it can. */
        String invalidReason() {
            int num = (Integer) rule.get("validNum");
            if (refunded) return "已退款";
            if (num >= 0 && usedNum >= num) return "次数已用完";
            return System.currentTimeMillis() >= deadline ? "已过期" : null;
        }

        Map<String, Object> toMap() {
            String reason = invalidReason();
            boolean forever = deadline == Long.MAX_VALUE;
            return Json.map("id", id, "number", number, "status", reason == null ? "0" : "1", "invalidReason", reason,
                    "from", from, "fromOrderNo", fromOrderNo, "goodsNumber", item.get("id"),
                    "goodsTitle", item.get("title"), "goodsValidDay", rule.get("validDay"),
                    "goodsValidNum", rule.get("validNum"), "lineNames", rule.get("lineName"),
                    "cardTypeStartTime", rule.get("startTime"), "cardTypeEndTime", rule.get("endTime"),
                    "createTime", time(createdAt), "validStartTime", time(createdAt),
                    "deadLine", forever ? "长期有效" : time(deadline),
                    "remainDay", forever ? null : String.valueOf(Math.max(0, (deadline - System.currentTimeMillis() + DAY - 1) / DAY)),
                    "usedNum", usedNum);
        }
    }

    private final Map<String, Map<String, Object>> goods = new LinkedHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, Ticket> tickets = new ConcurrentHashMap<>();
    /** Every ticket issued, newest first. */
    private final List<Ticket> issued = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> codes = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> rides = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis() % 1_000_000L * 1000);
    private final SecureRandom random = new SecureRandom();
    private StubServer server;

    public MallModule() {
        Object l1 = goods("101", "1", "1路10次票", "", 1000, 800, item("101", "1路10次票", 10, 30, "1路"));
        Object l3 = goods("102", "1", "3路10次票", "", 2000, 1600, item("102", "3路10次票", 10, 30, "3路"));
        goods("201", "2", "全线路7天畅乘", "", 3000, 2000, item("201", "全线路7天畅乘", -1, 7, "全部线路"));
        goods("301", "3", "通勤套餐", "两张次票", 3000, 2200, l1, l3);
        goods("401", TRANSFER, "1路3路换乘10次票", "", 2500, 1800, item("401", "1路3路换乘10次票", 10, 30, "1路,3路"));
    }

    /** Goods of the category typeId: a single ticket (type "1") or a package of the items (type "0"). */
    private Object goods(String id, String typeId, String title, String subTitle, int price, int actual, Object... items) {
        StringBuilder desc = new StringBuilder();
        for (Object i : items) desc.append(desc.length() > 0 ? "；" : "").append(((Map<?, ?>) i).get("description"));
        goods.put(id, Json.map("id", id, "typeId", typeId, "type", items.length > 1 ? "0" : "1", "title", title,
                "subTitle", subTitle, "description", desc.toString(), "price", price, "actualPrice", actual, "t", Arrays.asList(items)));
        return items[0];
    }

    /** One ticket as a goods item: validNum rides (-1: any) within validDay days on the lines, 06:00 to 22:30. */
    private static Map<String, Object> item(String id, String title, int num, int days, String lines) {
        return Json.map("id", id, "title", title, "description", lines + (num < 0 ? "不限次数" : num + "次") + "，" + days + "天内有效",
                "t", Json.map("validNum", num, "validDay", days, "lineName", lines, "startTime", "06:00", "endTime", "22:30"));
    }

    /** The user's orders, newest first. */
    public List<Order> orders(Users.User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.user == u) list.add(o);
        list.sort((a, b) -> b.orderNo.compareTo(a.orderNo));
        return list;
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.on("mall/getGoodsType", r -> okNew(r, u -> page(r, Arrays.asList(Json.map("id", "1", "name", "次票"),
                Json.map("id", "2", "name", "天票"), Json.map("id", "3", "name", "套餐"), Json.map("id", TRANSFER, "name", "换乘票")))));
        server.on("mall/getBanner", r -> okNew(r, u -> page(r, Collections.singletonList(Json.map("id", "1", "ind", 1,
                "name", "优惠商城开业", "status", "1", "picUrl", "mall/banner1.png", "url", server.url() + "/mall/activity.html")))));
        server.on("mall/activity.html", r -> Pages.page("优惠商城开业", "次票、天票和套餐限时优惠。"));
        server.on("mall/getGoodsPage", r -> okNew(r, u -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : goods.values())
                if (r.param("typeId", g.get("typeId").toString()).equals(g.get("typeId"))) list.add(g);
            return page(r, list);
        }));
        server.on("mall/getGoodsDetail", r -> {
            Map<String, Object> g = goods.get(r.param("id", ""));
            return g == null ? failNew("商品不存在") : okNew(r, u -> g);
        });
        server.on("mall/createDiscountOrder", r -> {
            Users.User u = server.users.of(r);
            Map<String, Object> g = goods.get(r.param("spuId", ""));
            if (u == null) return unauthorized();
            if (g == null) return failNew("商品不存在");
            Object refused = refusal(u, g, r, CREATE_KEYS);
            if (refused != null) return refused;
            Order o = new Order(u, g);
            orders.put(o.orderNo, o);
            return pay(o, r);
        });
        server.on("mall/rePayDiscountOrder", r -> withOrder(r, o -> {
            if (o.countdown() == 0 || o.status != 0) return failNew("订单已关闭或已支付");
            Object refused = refusal(o.user, o.goods, r, REPAY_KEYS);
            return refused != null ? refused : pay(o, r);
        }));
        server.on("mall/checkPayResult", r -> withOrder(r, o -> {
            o.countdown();
            return StubServer.okNew(Json.map("orderNo", o.orderNo, "status", o.status, "payType", o.payType));
        }));
        server.on("mall/getDiscountOrderList", r -> okNew(r, u -> {
            List<String> statuses = Arrays.asList(r.param("statuses", "0").split(","));
            List<Object> list = new ArrayList<>();
            for (Order o : orders(u)) {
                Map<String, Object> m = o.toMap();
                if (statuses.contains(m.get("status"))) list.add(m);
            }
            return page(r, list);
        }));
        server.on("mall/getDiscountOrderDetail", r -> withOrder(r, o -> StubServer.okNew(o.toMap())));
        server.on("mall/getOrderCountdown", r -> withOrder(r, o -> StubServer.okNew(String.valueOf(o.countdown()))));
        server.on("mall/cancelOrder", r -> withOrder(r, o -> {
            if (o.countdown() == 0 || o.status != 0) return failNew("订单已关闭或已支付");
            o.close("用户取消");
            return StubServer.okNew(true);
        }));
        server.on("mall/refundTicket", r -> withOrder(r, o -> {
            if (o.status != 3 || !o.refunds.isEmpty()) return failNew("订单不可退款");
            for (Ticket t : o.tickets) if (t.usedNum > 0 || t.invalidReason() != null) return failNew("优惠票已使用或已失效，不能退款");
            for (Ticket t : o.tickets) t.refunded = true;
            o.close("已退款");
            Object amount = o.goods.get("actualPrice");
            if ("3".equals(o.payType)) server.module(QrModule.class).account(o.user).balance += (Integer) amount;
            o.refunds.add(Json.map("refundOrderNo", "TK" + serial.incrementAndGet(), "refundAmount", amount.toString(),
                    "refundStatus", 1, "refundTime", time(System.currentTimeMillis())));
            return StubServer.okNew(true);
        }));
        server.on("mall/getDiscountTicket", r -> okNew(r, u -> {
            List<Object> list = new ArrayList<>();
            for (Ticket t : issued)
                if (t.user == u && (t.invalidReason() == null) == "0".equals(r.param("ticketStatus", "0"))) list.add(t.toMap());
            return page(r, list);
        }));
        server.on("mall/getTicketDetail", r -> withTicket(r, t -> StubServer.okNew(t.toMap())));
        server.on("mall/getQrCode", r -> withTicket(r, t -> {
            if (t.invalidReason() != null) return failNew("优惠票" + t.invalidReason());
            String code = "CCTYHP:" + t.number + ":" + Long.toHexString(random.nextLong());
            codes.put(code, new Object[] {t, System.currentTimeMillis() + CODE_SECONDS * 1000});
            return StubServer.okNew(Json.map("qr_code", code, "valid_time", String.valueOf(CODE_SECONDS)));
        }));
        server.on("mall/getTicketUseRecord", r -> okNew(r, u -> {
            List<Object> list = new ArrayList<>();
            synchronized (rides) {
                for (Map<String, Object> m : rides)
                    if (m.get("userId").equals(u.id) && r.param("ticketId", m.get("ticketId").toString()).equals(m.get("ticketId")))
                        list.add(0, m);
            }
            return page(r, list);
        }));
        server.on("mall/invoice", r -> {
            Users.User u = server.users.find(r.query);
            StringBuilder paid = new StringBuilder();
            for (Order o : u == null ? Collections.<Order>emptyList() : orders(u))
                if (o.status == 3) paid.append(paid.length() > 0 ? "<br>" : "").append(String.format("%s %s %.2f元 %s",
                        o.orderNo, o.goods.get("title"), (Integer) o.goods.get("actualPrice") / 100.0, o.payTime));
            return Pages.page("电子发票", paid.length() > 0 ? "可开票的订单：<br>" + paid : "暂无可开票的订单");
        });
        server.on("mall/ticketReader", r -> {
            String refused = ride(r.param("qrCode", ""), r.param("lineName", ""));
            return refused == null ? StubServer.okNew(true) : failNew(refused);
        });
    }

    /** The bus's reader takes a ride code on a line: null where the ride is recorded, else why not. */
    public String ride(String code, String lineName) {
        Object[] issued = codes.get(code);
        if (issued == null || System.currentTimeMillis() > (Long) issued[1]) return "乘车码无效或已过期";
        Ticket t = (Ticket) issued[0];
        String lines = t.rule.get("lineName").toString();
        if (t.invalidReason() != null) return "优惠票" + t.invalidReason();
        if (!lines.equals("全部线路") && !Arrays.asList(lines.split(",")).contains(lineName)) return "该优惠票不适用于" + lineName;
        codes.remove(code);
        t.usedNum++;
        int num = (Integer) t.rule.get("validNum");
        rides.add(Json.map("ticketId", t.id, "ticketNumber", t.number, "goodsTitle", t.item.get("title"),
                "lineName", lineName, "useNum", "1", "amount", "0", "remainNum", num < 0 ? "不限" : String.valueOf(num - t.usedNum),
                "useTime", time(System.currentTimeMillis()), "userId", t.user.id));
        return null;
    }

    /** Why the user may not pay for the goods this way (payType 0 WeChat, 1 Alipay, 3 balance, its password under
     * one of the keys), or null. */
    private Object refusal(Users.User u, Map<String, Object> g, Request r, String... keys) {
        String type = r.param("payType", "");
        if (!type.matches("[013]")) return failNew("请选择支付方式");
        if (!type.equals("3")) return null;
        QrModule.Account a = server.module(QrModule.class).account(u);
        if (a == null || !"1".equals(a.status)) return failNew("请先开通春城通");
        if (a.payPassword == null) return failNew("请先设置支付密码");
        if (Arrays.stream(keys).noneMatch(key -> a.payPassword.equals(QrModule.decrypt(r.param("password", ""), key))))
            return failNew("支付密码错误");
        if (a.balance - a.notPay < (Integer) g.get("actualPrice")) return failNew("春城通余额不足");
        return null;
    }

    /** A top-up's gift (QrModule's rules): the user is given the tickets of the goods with that title. */
    public void give(Users.User u, String title, String fromOrderNo) {
        for (Map<String, Object> g : goods.values()) if (g.get("title").equals(title)) issue(u, fromOrderNo, 1, g);
    }

    /** Issues the user a ticket of each of the goods' items: the tickets. */
    @SuppressWarnings("unchecked")
    private List<Ticket> issue(Users.User u, String fromOrderNo, int from, Map<String, Object> g) {
        List<Ticket> batch = new ArrayList<>();
        for (Object item : (List<Object>) g.get("t")) {
            Ticket t = new Ticket(u, fromOrderNo, from, (Map<String, Object>) item);
            batch.add(t);
            tickets.put(t.id, t);
        }
        issued.addAll(0, batch);
        return batch;
    }

    /** Pays the order from the balance at once, or hands the channel's pay request back. */
    private Object pay(Order o, Request r) {
        o.payType = r.param("payType");
        int amount = (Integer) o.goods.get("actualPrice");
        Object cert = "";
        if (o.payType.equals("3")) {
            server.module(QrModule.class).account(o.user).balance -= amount;
            o.status = 3;
            o.payTime = time(System.currentTimeMillis());
            o.payOrderNo = "YE" + serial.incrementAndGet();
            o.tickets.addAll(issue(o.user, o.orderNo, 0, o.goods));
        } else if (o.payType.equals("1")) {
            // Alipay's app-payment order string is signed and carries the app's id; this one is an
            // unsigned query of just the order number, the amount in yuan (800 fen gives 8.0) and
            // the subject.
            cert = "out_trade_no=" + o.orderNo + "&total_amount=" + amount / 100.0 + "&subject=" + o.goods.get("title");
        } else {
            // WeChat Pay's app payment request also carries the app id, the merchant id and a
            // signature; this one has none of them and no amount, and its prepayid is just the
            // order number.
            cert = Json.map("prepayid", o.orderNo, "noncestr", Long.toHexString(random.nextLong()),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
        }
        return StubServer.okNew(Json.map("orderNo", o.orderNo, "cert", cert));
    }

    private interface Then<T> {
        Object with(T t) throws Exception;
    }

    private Object okNew(Request r, Then<Users.User> reply) throws Exception {
        Users.User u = server.users.of(r);
        return u == null ? unauthorized() : StubServer.okNew(reply.with(u));
    }

    private Object withOrder(Request r, Then<Order> reply) throws Exception {
        Users.User u = server.users.of(r);
        Order o = orders.get(r.param("orderNo", ""));
        return u == null ? unauthorized() : o == null || o.user != u ? failNew("订单不存在") : reply.with(o);
    }

    private Object withTicket(Request r, Then<Ticket> reply) throws Exception {
        Users.User u = server.users.of(r);
        Ticket t = tickets.get(r.param("id", ""));
        return u == null ? unauthorized() : t == null || t.user != u ? failNew("优惠票不存在") : reply.with(t);
    }

    /** One page (current, size) of the list: {records, pages}. */
    private static Map<String, Object> page(Request r, List<?> all) {
        int size = Math.max(1, Integer.parseInt(r.param("size", "20"))), current = Integer.parseInt(r.param("current", "1"));
        int from = Math.min(all.size(), (current - 1) * size);
        return Json.map("records", all.subList(from, Math.min(all.size(), from + size)), "pages", (all.size() + size - 1) / size);
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }
}
