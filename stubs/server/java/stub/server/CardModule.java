/* Server stand-in (stubs/server): the transit-card (one-card) back-end. It binds cards to users, sells
 * recharges (denominations and their discounts, orders that WeChat or Alipay would pay: none is paid here
 * unless a test says the channel paid it), and answers the card write of a paid order as the issuer's
 * host does: the write orders (a frame of card commands), the credit after the card's INITIALIZE FOR LOAD
 * reply (MAC1 checked, MAC2 made with the issuer's keys, stub.card.Keys), and the reports of the write,
 * which it checks against the TAC and the load record the card must then hold. It keeps the records,
 * their verification by a later card read, and refunds. */
package stub.server;

import stub.card.Keys;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CardModule implements StubServer.Module {
    /** Order states as the app shows them; 0 is an order not paid. */
    static final int UNPAID = 0, PAID = 1, UNCONFIRMED = 2, DONE = 3, REFUNDED = 4, REFUNDABLE = 5;
    /** The return tags of the write orders; the app's kunmingykt.recharge_data_tbl reads the replies by them. */
    static final String SELECT = "0001", INIT_LOAD = "0003", CREDIT = "0004", BALANCE = "0005";
    static final String TERMINAL = "530000000001";
    /** denomination, price, amount credited (cents), discount line. */
    static final Object[][] DENOMINATIONS = {{1000, 1000, 1000, ""}, {2000, 2000, 2000, ""}, {5000, 5000, 5000, ""},
            {10000, 9900, 10000, "立减1元"}};

    static final class Binding {
        String id, userId, cardNumber, cardInnerNumber;
    }

    static final class Order {
        String id, userId, orderNumber, cardNumber, cardInnerNumber, before, after = "", payTime = "", finishTime = "";
        int payType, denomination, amount, rechargeAmount, status, token;
        /** Of the credit sent to the card: the TAC and the load record it must give. */
        String tac, record;
    }

    private final Map<String, Binding> bindings = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int next = 100;

    /** Tests only: the payment channel reports the newest unpaid order paid; returns its id. */
    public synchronized String payLastOrder() {
        Order last = null;
        for (Order o : orders.values()) if (o.status == UNPAID) last = o;
        last.status = PAID;
        last.payTime = now("yyyy-MM-dd HH:mm:ss");
        return last.id;
    }

    @Override
    public void register(StubServer server) {
        server.on("ecard/tCList", r -> user(server, r, u -> {
            List<Object> cards = new ArrayList<>();
            for (Binding b : bindings.values())
                if (b.userId.equals(u))
                    cards.add(Json.map("id", b.id, "cardNumber", b.cardNumber, "cardInnerNumber", b.cardInnerNumber));
            return ok("成功", cards.isEmpty() ? Json.map("type", "0") : Json.map("type", "1", "data", cards));
        }));
        server.on("ecard/bindCard", r -> user(server, r, u -> {
            String inner = r.param("cardInnerNumber", "");
            if (!inner.matches("[0-9A-F]{16}")) return StubServer.fail(0, "未能读取卡号，请重新刷卡");
            if (binding(inner) != null) return StubServer.fail(0, "该一卡通已被绑定");
            Binding b = new Binding();
            b.id = String.valueOf(++next);
            b.userId = u;
            b.cardNumber = r.param("cardNumber");
            b.cardInnerNumber = inner;
            bindings.put(b.id, b);
            return ok("绑定成功", Json.map("type", "1"));
        }));
        server.on("ecard/unBindCard", r -> user(server, r, u -> {
            Binding b = bindings.get(r.param("id", ""));
            if (b == null || !b.userId.equals(u)) return StubServer.fail(0, "未找到该一卡通");
            bindings.remove(b.id);
            return ok("解绑成功", Json.map("type", "1"));
        }));
        server.on("ecard/checkCard", r -> user(server, r, u -> {
            Binding b = binding(r.param("cardInnerNumber", ""));
            return b != null && b.userId.equals(u) ? ok("成功", Json.map("type", "1"))
                    : ok("该一卡通未绑定，<br/>请先绑定后再充值", Json.map("type", "0"));
        }));
        server.on("ecard/rechargediscount", r -> user(server, r, u -> {
            List<Object> list = new ArrayList<>();
            for (Object[] d : DENOMINATIONS)
                list.add(Json.map("denomination", d[0], "payMoney", d[1], "incomeMoney", d[2], "sigleDenomiDiscountDescri", d[3],
                        "incomeMoneyDescri", "", "discountContent", ((String) d[3]).isEmpty() ? "" : "充值100元" + d[3],
                        "key", String.valueOf(d[0]), "discountNo", ""));
            return ok("成功", Json.map("type", "1", "data", Json.map("discountDescription", "充值100元立减1元", "denominations", list)));
        }));
        server.on("ecard/saveRechargeOrder", r -> user(server, r, u -> saveOrder(r, u)));
        server.on("ecard/payQueryNew", r -> user(server, r, u -> {
            Order o = order(r, u);
            return o != null && o.status == PAID ? ok("支付成功", Json.map("type", "1", "rechargeAmount", o.rechargeAmount))
                    : ok("订单未支付", Json.map("type", "0"));
        }));
        server.on("ecard/receivedata", r -> user(server, r, u -> writeOrders(r, u)));
        server.on("ecard/sendDataToServer_", r -> user(server, r, u -> credit(r, u)));
        server.on("ecard/reReadCardInfoFailed_", r -> user(server, r, u -> {
            Order o = order(r, u);
            if (o != null && o.status == PAID && o.tac != null) o.status = UNCONFIRMED;
            return ok("成功", Json.map("type", "1"));
        }));
        server.on("ecard/writeCardSuccess_", r -> user(server, r, u -> {
            Order o = order(r, u);
            if (o == null || o.tac == null || !o.tac.equalsIgnoreCase(r.param("tac", ""))) return ok("写卡信息校验失败", Json.map("type", "0"));
            done(o, r.param("rechargeAfterAmount", ""));
            return ok("充值成功", Json.map("type", "1"));
        }));
        server.on("ecard/ecardWriteRecordUpload", r -> user(server, r, u -> ok("成功", Json.map("type", "1"))));
        server.on("ecard/getRechargeInfoByOrderId", r -> user(server, r, u -> {
            Order o = order(r, u);
            return o == null ? ok("订单不存在", Json.map("type", "0")) : ok("成功", Json.map("type", "1", "data", row(o)));
        }));
        server.on("ecard/getRechargeListByUserId", r -> user(server, r, u -> {
            String month = String.format("%s-%02d", r.param("year"), Integer.parseInt(r.param("month", "0")));
            List<Object> list = new ArrayList<>();
            for (Order o : orders.values())
                if (o.userId.equals(u) && o.payTime.startsWith(month) && shown(o.status, r.param("filterType", "0"))) list.add(0, row(o));
            return ok("成功", Json.map("type", "1", "data", list));
        }));
        server.on("ecard/rechargeRecordList", r -> user(server, r, u -> {
            List<Object> list = new ArrayList<>();
            for (Order o : orders.values()) {
                String day = o.finishTime.isEmpty() ? "" : o.finishTime.substring(0, 10);
                if (o.userId.equals(u) && o.status == DONE && day.compareTo(r.param("startDate", "")) >= 0
                        && day.compareTo(r.param("endDate", "")) <= 0)
                    list.add(0, Json.map("cardNumber", o.cardNumber, "rechargeAmount", o.rechargeAmount,
                            "rechargeTime", o.finishTime, "orderNumber", o.orderNumber));
            }
            int page = Integer.parseInt(r.param("currPage", "1"));
            return ok("成功", Json.map("type", "1", "data", list.subList(Math.min(list.size(), 10 * page - 10), Math.min(list.size(), 10 * page))));
        }));
        server.on("ecard/swipeCardTimely", r -> user(server, r, u -> verify(order(r, u), Arrays.asList(r.param("lastRechargeRecord", "")),
                r.param("rechargeAfterAmount", ""), "1", "2")));
        server.on("ecard/swipeCardDelay", r -> user(server, r, u -> verify(order(r, u), Arrays.asList(r.param("swipeRechargeData", "").split("\\|")),
                r.param("balance", ""), "0", "1")));
        server.on("ecard/refundOnline", r -> user(server, r, u -> {
            Order o = order(r, u);
            if (o == null || (o.status != PAID && o.status != REFUNDABLE)) return ok("该订单不可退款", Json.map("type", "0"));
            o.status = REFUNDED;
            return ok("退款成功，款项将原路退回", Json.map("type", "1"));
        }));
        server.on("ecard/saveErrorMsg", r -> {
            System.out.println("[stub-server] card write log: " + r.param("msg"));
            return Json.map("ret", "1");
        });
    }

    interface ForUser {
        Object handle(String userId) throws Exception;
    }

    private synchronized Object user(StubServer server, Request r, ForUser h) throws Exception {
        Users.User u = server.users.of(r);
        return u == null ? StubServer.expired() : h.handle(u.id);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return Json.map("code", 1, "msg", msg, "data", data);
    }

    private Binding binding(String inner) {
        for (Binding b : bindings.values()) if (b.cardInnerNumber.equals(inner)) return b;
        return null;
    }

    private Order order(Request r, String userId) {
        Order o = orders.get(r.param("orderId", ""));
        return o != null && o.userId.equals(userId) ? o : null;
    }

    private Object saveOrder(Request r, String userId) {
        Binding b = binding(r.param("cardInnerNumber", ""));
        if (b == null || !b.userId.equals(userId)) return ok("该一卡通未绑定", Json.map("type", "0"));
        Object[] d = null;
        for (Object[] x : DENOMINATIONS)
            if (String.valueOf(x[0]).equals(r.param("denomination")) && String.valueOf(x[1]).equals(r.param("amount"))
                    && String.valueOf(x[2]).equals(r.param("rechargeAmount"))) d = x;
        String payType = r.param("payType", "");
        if (d == null || !(payType.equals("0") || payType.equals("1"))) return ok("充值金额有误", Json.map("type", "0"));
        Order o = new Order();
        o.id = String.valueOf(++next);
        o.token = next;
        o.orderNumber = now("yyyyMMddHHmmss") + o.id;
        o.userId = userId;
        o.cardNumber = b.cardNumber;
        o.cardInnerNumber = b.cardInnerNumber;
        o.payType = Integer.parseInt(payType);
        o.denomination = (Integer) d[0];
        o.amount = (Integer) d[1];
        o.rechargeAmount = (Integer) d[2];
        o.before = r.param("rechargeBeforeAmount", "");
        orders.put(o.id, o);
        String yuan = String.format("%.2f", o.amount / 100.0);
        // The payment strings carry no signature, unlike those the Alipay and WeChat Pay app SDKs
        // need to start a payment. The Alipay string holds only out_trade_no, total_amount and
        // subject, with no app_id, method or sign. The WeChat Pay map has fixed appid and
        // partnerid and no sign field.
        String pay = o.payType == 0
                ? Json.write(Json.map("info", "out_trade_no=" + o.orderNumber + "&total_amount=" + yuan + "&subject=一卡通充值"))
                : Json.write(Json.map("appid", "stand-in", "partnerid", "stand-in", "prepayid", o.orderNumber,
                "package", "Sign=WXPay", "noncestr", o.id, "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        return ok("下单成功", Json.map("type", "1", "data", Json.map("orderId", o.id, "data", pay)));
    }

    /** The write orders of a paid order: select, initialize for load (its reply comes back here), balance. */
    private Object writeOrders(Request r, String userId) {
        Order o = order(r, userId);
        if (o == null) return ok("订单不存在", Json.map("type", "0"));
        if (o.status == REFUNDED) return ok("该订单已退款，款项将原路退回", Json.map("type", "2"));
        if (o.status != PAID) return ok(o.status == UNPAID ? "订单未支付" : "该订单已写卡", Json.map("type", "0"));
        String info = r.param("cardInfo", "");
        if (info.length() != 54 || !info.substring(8, 24).equals(o.cardInnerNumber)
                || Integer.parseInt(info.substring(46), 16) != o.rechargeAmount)
            return ok("卡片与订单不符", Json.map("type", "0"));
        String amount = String.format("%08X", o.rechargeAmount);
        String frame = frame(plain(SELECT, "00A40000021001"),
                "12" + "0001" + "7F000001" + "FFFFFF00" + "1F99" + "594B5431" + "00000010" + String.format("%08X", o.token)
                        + INIT_LOAD + "9000" + "805000020B01" + amount + TERMINAL + "10",
                plain(BALANCE, "805C000204"));
        String rcvTime = now("yyyyMMddHHmmss");
        return ok("成功", Json.map("type", "1", "data", Json.map("rcvTime", rcvTime, "cardInnerNumber", o.cardInnerNumber,
                "wirteOrder", frame, "cardClassify", "1")));
    }

    /** The card's INITIALIZE FOR LOAD reply: balance, serial, key version, algorithm, random, MAC1. */
    private Object credit(Request r, String userId) {
        Order o = order(r, userId);
        String data = r.param("data", "");
        if (o == null || o.status != PAID || data.length() != 56 || Integer.parseInt(data.substring(16, 24), 16) != o.token)
            return ok("写卡请求无效", Json.map("type", "0"));
        byte[] reply = Keys.hex(data.substring(24));
        byte[] balance = Arrays.copyOfRange(reply, 0, 4), serial = Arrays.copyOfRange(reply, 4, 6);
        byte[] random = Arrays.copyOfRange(reply, 8, 12), mac1 = Arrays.copyOfRange(reply, 12, 16);
        byte[] amount = Keys.int4(o.rechargeAmount), type = {2}, terminal = Keys.hex(TERMINAL);
        if (!Arrays.equals(mac1, Keys.mac(o.cardInnerNumber, Keys.MAC1, balance, amount, type, terminal, serial, random)))
            return ok("卡片校验失败", Json.map("type", "0"));
        byte[] date = Keys.hex(now("yyyyMMdd")), time = Keys.hex(now("HHmmss"));
        byte[] mac2 = Keys.mac(o.cardInnerNumber, Keys.MAC2, amount, type, terminal, date, time, serial, random);
        int after = ByteBuffer.wrap(balance).getInt() + o.rechargeAmount;
        o.tac = Keys.hex(Keys.mac(o.cardInnerNumber, Keys.TAC, Keys.int4(after), amount, type, terminal, serial, date, time));
        o.record = Keys.hex(serial) + "000000" + Keys.hex(amount) + "02" + TERMINAL + Keys.hex(date) + Keys.hex(time);
        return ok("成功", Json.map("type", "1", "data", frame(plain(CREDIT, "805200000B" + Keys.hex(date) + Keys.hex(time) + Keys.hex(mac2) + "04"))));
    }

    /** A card read after the write: the order is done where the card holds its load record, else refundable. */
    private Object verify(Order o, List<String> records, String balance, String written, String notWritten) {
        if (o == null || o.status == UNPAID || o.status == REFUNDED) return ok("该订单无需验证", Json.map("type", "0"));
        if (o.status == DONE || o.record != null && records.contains(o.record)) {
            if (o.status != DONE) done(o, balance);
            return ok("充值已写入一卡通", Json.map("type", written));
        }
        o.status = REFUNDABLE;
        return ok("充值未写入一卡通，请申请退款", Json.map("type", notWritten));
    }

    private static void done(Order o, String after) {
        o.status = DONE;
        o.after = after;
        o.finishTime = now("yyyy-MM-dd HH:mm:ss");
    }

    private static boolean shown(int status, String filter) {
        switch (filter) {
            case "1": return status == DONE;
            case "2": return status == PAID || status == REFUNDABLE;
            case "3": return status == UNCONFIRMED;
            case "4": return status > REFUNDABLE;
            case "5": return status == REFUNDED;
            default: return status != UNPAID;
        }
    }

    private static Map<String, Object> row(Order o) {
        return Json.map("id", o.id, "orderNumber", o.orderNumber, "status", o.status, "cardNumber", o.cardNumber,
                "cardInnerNumber", o.cardInnerNumber, "payType", o.payType, "amount", o.amount, "rechargeAmount", o.rechargeAmount,
                "rechargeBeforeAmount", o.before, "rechargeAfterAmount", o.after, "billGetStatus", 0, "payTime", o.payTime,
                "rechargeFinishTime", o.finishTime);
    }

    /** A plain card command: act 17, device, return tag, the status word expected, the command. */
    private static String plain(String tag, String cmd) {
        return "11" + "0001" + tag + "9000" + cmd;
    }

    /** A write frame: B1 02, its length in 8-byte units after the first four bytes, command 53, then each order as F1, length, order. */
    private static String frame(String... orders) {
        StringBuilder body = new StringBuilder("00000000" + "53");
        for (String o : orders) body.append("F1").append(String.format("%02X", o.length() / 2)).append(o);
        while ((body.length() / 2) % 8 != 0) body.append("00");
        int units = body.length() / 16;
        return "B102" + String.format("%02X%02X", units & 0xFF, units >> 8) + body;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
