/* Server stand-in (stubs/server): the QR-riding account (春城通) of each user and the ride code drawn from
 * it (account/*, busQRCodeGenerate/*, the new platform's recharge appuser/acc/recharge/*, its gift rules
 * mall/ruleRechargeGiving/* and mall/ticketGiving/*: a paid top-up gives a ticket of the mall's goods,
 * MallModule.give()), its bills (accountDetail/*), bound cards (bankcard/*) and its ride tickets (coupon/*:
 * the activity's page coupon/coupon gives each user one, once), which the next rides use up. An account
 * keeps balance, deposit and unpaid credit-card rides in fen, the pay mode of its last code, the payment
 * password, bound cards and bills; recharge orders are kept by number. Rides come from a bus reader (scan(), ride()); a refund on closing waits for the bank (settleRefund()).
 * Money comes in only when paid: the debit card through Bank; WeChat and Alipay orders wait for a payment
 * that their stand-ins in the app never make. The bank's SMS codes are printed as "[sms] to <phone>: <code>";
 * changing the payment password takes LoginModule's SMS code. */
package stub.server;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static stub.server.StubServer.expired;
import static stub.server.StubServer.failNew;
import static stub.server.StubServer.reply;
import static stub.server.StubServer.unauthorized;

public final class QrModule implements StubServer.Module {
    /** The recharge amounts on offer (fen) and the mall's goods whose ticket each one gives ("": none). */
    static final Object[][] RULES = {{1000L, ""}, {2000L, ""}, {5000L, "1路10次票"}, {10000L, "3路10次票"}, {20000L, "全线路7天畅乘"}};
    /** The ride ticket (fen) that the activity's page gives. */
    static final long ACTIVITY_COUPON = 100;
    static final String PAY_KEY = "AES_KEY_16_BYTES";

    /** A bound bank card: type "1" debit, "2" credit. */
    public static final class Card {
        final String type, cardNo, bankName, phone, token, id;
        String validity = "";
        /** "1" while the unbind of a credit card is pending. */
        String remarks = "";

        Card(String type, String cardNo, String bankName, String phone, String token) {
            this.id = token;
            this.type = type;
            this.cardNo = cardNo;
            this.bankName = bankName;
            this.phone = phone;
            this.token = token;
        }
    }

    public static final class Order {
        final String orderNo, userId, gift;
        final long amount;
        final int payType;
        volatile boolean paid;

        Order(String orderNo, String userId, long amount, int payType, String gift) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.amount = amount;
            this.payType = payType;
            this.gift = gift;
        }
    }

    public static final class Account {
        public final String id;
        public String status = "1";
        public long balance, notPay, deposit;
        public int payMode = -1;
        public String payPassword, chName, idCard, cebAccount;
        public final List<Card> cards = new ArrayList<>();
        public final List<Map<String, Object>> bills = new ArrayList<>();
        /** Ride tickets, newest first: status "4" not used, "3" used on the ride consumeOrderId. */
        final List<Map<String, Object>> coupons = new ArrayList<>();

        Account(String id) {
            this.id = id;
        }

        Card card(String type) {
            for (Card c : cards) if (c.type.equals(type)) return c;
            return null;
        }

        Card cardById(String cardId) {
            for (Card c : cards) if (c.id.equals(cardId)) return c;
            return null;
        }

        Map<String, Object> toMap() {
            Card debit = card("1"), credit = card("2");
            return Json.map("id", id, "status", status, "balance", balance, "notPay", notPay, "deposit", deposit,
                    "payMode", payMode, "password", payPassword == null ? "" : "******",
                    "cebAccount", cebAccount == null ? "" : cebAccount, "chName", chName, "idCard", idCard,
                    "debitToken", debit == null ? "" : debit.token, "isDebitSign", debit == null ? "" : "1",
                    "creditToken", credit == null ? "" : credit.token, "creditValidity", credit == null ? "" : credit.validity,
                    "isCreditSign", credit == null ? "" : "1");
        }
    }

    public final Bank bank = new Bank();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, String> sms = new ConcurrentHashMap<>();
    /** The users who took the activity's ride ticket. */
    private final Set<String> tookCoupon = ConcurrentHashMap.newKeySet();
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis() % 1_000_000L * 1000);
    private final SecureRandom random = new SecureRandom();
    private final byte[] codeKey = new byte[32];
    /** The single fare of each of the city's lines (fen). */
    private final Map<String, Long> fares = new ConcurrentHashMap<>();
    /** The dearest single fare (fen): a ride code on balance needs at least this. */
    private long fare;
    private StubServer server;

    /** The user's account, or null where none is open. */
    public Account account(Users.User u) {
        return accounts.get(u.id);
    }

    /** The bank's SMS code last sent to the phone and not yet used. */
    public String smsCode(String phone) {
        return sms.get(phone);
    }

    /** The user's account, opened (status 1, nothing in it) where there is none yet. */
    public Account open(Users.User u) {
        return accounts.computeIfAbsent(u.id, k -> {
            Account a = new Account(String.valueOf(serial.incrementAndGet()));
            a.cebAccount = "6232" + String.format("%012d", Long.parseLong(u.id));
            return a;
        });
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        random.nextBytes(codeKey);
        fares();
        fare = Collections.max(fares.values());
        server.on("img/newuseProtocol.html", r -> Pages.page("“春城通”乘车码用户协议",
                "开通后可凭乘车码乘坐公交，车费从春城通余额或绑定的信用卡中扣除。"));
        server.on("img/topUpInstructions.html", r -> Pages.page("“春城通”充值说明以及优惠赠送说明",
                "充值金额实时到账；单笔充值满50元赠送优惠商城的优惠票，赠票以充值结果页为准。"));
        server.on("img/upProtocol.html", r -> Pages.page("银联无卡支付服务协议", "银联借记卡快捷支付的服务条款。"));
        server.on("img/bankProtocol.html", r -> Pages.page("快捷支付协议", "发卡银行快捷支付的服务条款。"));
        server.on("img/creditCardProtocol.html", r -> Pages.page("“春城通”用户须知（银联信用卡）",
                "绑定银联信用卡后可先乘车后付款，车费从信用卡中扣除；扣款失败的乘车费用可在信用卡账单中还款。"));
        server.on("img/yuEExplain.html", r -> Pages.page("金额说明", "显示的余额为春城通余额减去信用卡未支付的乘车费用。"));
        server.on("img/couponRule.html", r -> Pages.page("优惠规则",
                "在活动页领取乘车券，每位用户限领一次，有效期90天；乘车时自动使用最早获得的乘车券抵扣车费。"));

        server.on("account/getBalance", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            return StubServer.ok(Json.map("account", a == null ? "" : a.toMap()));
        });
        server.on("account/depositToBalance", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            if (a == null || a.deposit <= 0) return StubServer.ok(Json.map("type", "0"));
            long before = a.balance;
            a.balance += a.deposit;
            bill(a, "7", "押金转余额", a.deposit, String.valueOf(before), null);
            a.deposit = 0;
            return StubServer.ok(Json.map("type", "1"));
        });
        server.on("busQRCodeGenerate/generateQRCode", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            int mode = "1".equals(r.param("payMode")) ? 1 : 0;
            if (a == null) return noCode("1", "您还未开通春城通乘车码");
            if (mode == 1 && a.card("2") == null) return noCode("12", "您还未绑定银联信用卡");
            if (mode == 0 && !"1".equals(a.status)) return noCode("3", "春城通账户状态异常");
            if (mode == 0 && a.balance - a.notPay < fare) return noCode("8", "春城通余额不足，请充值后乘车");
            a.payMode = mode;
            String content = "CCT1:" + a.id + ":" + mode + ":" + System.currentTimeMillis() + ":"
                    + r.param("lat", "") + "," + r.param("lng", "");
            return StubServer.ok(Json.map("type", "0", "data", content + ":" + sign(content)));
        });

        StubServer.Handler protocols = r -> {
            String no = r.param("accountNo", "");
            if (!no.matches("\\d{16,19}")) return reply("1", "请输入正确的银行卡号");
            String base = server.url() + "/rallatia/img/";
            return reply("0", "成功", "data", Json.map(
                    "upProtocol", protocol("银联无卡支付服务协议", base + "upProtocol.html"),
                    "bankProtocol", Collections.singletonList(protocol(bankName(no) + "快捷支付协议", base + "bankProtocol.html"))));
        };
        server.on("account/getRechargeBankProtocol", protocols);
        server.on("account/getConsumeBankProtocol", protocols);
        server.on("account/creditOpen", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            String phone = r.param("phone", ""), card = r.param("cardNo", "");
            String idCard = r.param("certifId", ""), name = r.param("customerName", "");
            if (!sms.remove(phone, r.param("code", ""))) return reply("0", "短信验证码错误");
            if (!idCard.matches("\\d{17}[\\dXx]") || name.isEmpty()) return reply("0", "请填写正确的姓名和身份证号");
            if (!card.matches("\\d{16,19}") || !r.param("cvn", "").matches("\\d{3}") || !r.param("expired", "").matches("\\d{2}(0[1-9]|1[0-2])"))
                return reply("0", "信用卡信息有误");
            Account a = open(u);
            if (a.idCard != null && !a.idCard.equalsIgnoreCase(idCard)) return reply("0", "持卡人与春城通账户实名信息不一致");
            a.chName = name;
            a.idCard = idCard;
            a.cards.removeIf(c -> c.type.equals("2"));
            Card c = new Card("2", card, bankName(card), phone, Long.toHexString(random.nextLong()));
            String exp = r.param("expired", "");
            c.validity = exp + java.time.YearMonth.of(2000 + Integer.parseInt(exp.substring(0, 2)), Integer.parseInt(exp.substring(2))).lengthOfMonth();
            a.cards.add(c);
            return reply("1", "银联信用卡开通成功");
        });
        server.on("account/bankAuthcode", r -> {
            String phone = r.param("phone", "");
            if (!phone.matches("1[3-9]\\d{9}") || !r.param("accountNo", "").matches("\\d{16,19}"))
                return reply("1", "请填写正确的银行预留手机号");
            String code = String.format("%06d", random.nextInt(1_000_000));
            sms.put(phone, code);
            System.out.println("[sms] to " + phone + ": " + code);
            return reply("0", "验证码已发送");
        });
        server.on("account/create", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            String phone = r.param("phone", ""), card = r.param("cardNo", "");
            String idCard = r.param("idCard", ""), name = r.param("chName", "");
            if (!sms.remove(phone, r.param("code", ""))) return reply("0", "短信验证码错误");
            if (!idCard.matches("\\d{17}[\\dXx]") || name.isEmpty()) return reply("0", "请填写正确的姓名和身份证号");
            Account a = open(u);
            if (a.idCard != null && !a.idCard.equalsIgnoreCase(idCard)) return reply("0", "持卡人与春城通账户实名信息不一致");
            a.chName = name;
            a.idCard = idCard;
            a.cards.removeIf(c -> c.type.equals("1"));
            a.cards.add(new Card("1", card, bankName(card), phone, Long.toHexString(random.nextLong())));
            return reply("1", "银联借记卡绑定成功");
        });
        server.on("account/updateBank", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            String phone = r.param("phone", ""), card = r.param("cardNo", "");
            if (a == null || a.idCard == null) return reply("0", "请先绑定银行卡开通春城通");
            if (!sms.remove(phone, r.param("code", ""))) return reply("0", "短信验证码错误");
            if (!card.matches("\\d{16,19}")) return reply("0", "请填写正确的银行卡号");
            a.cards.removeIf(c -> c.type.equals("1"));
            a.cards.add(new Card("1", card, bankName(card), phone, Long.toHexString(random.nextLong())));
            return reply("4", "银联借记卡更换成功");
        });
        server.on("account/setPayPwd", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            String pwd = r.param("payPwd", "");
            if (a == null) return reply("0", "请先开通春城通");
            if (a.payPassword != null) return reply("0", "支付密码已设置");
            if (!pwd.matches("\\d{6}")) return reply("0", "支付密码为6位数字");
            a.payPassword = pwd;
            return reply("1", "支付密码设置成功");
        });
        server.on("account/modifyPayPwd", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            String pwd = r.param("payPwd", "");
            if (a == null) return reply("0", "请先开通春城通");
            if (!u.phone.equals(r.param("cellPhone"))) return reply("0", "请使用本账户的手机号");
            if (!pwd.matches("\\d{6}")) return reply("0", "支付密码为6位数字");
            if (!server.module(LoginModule.class).useSms(u.phone, r.param("code", ""))) return reply("0", "短信验证码错误");
            a.payPassword = pwd;
            return reply("1", "支付密码修改成功");
        });

        server.on("accountDetail/getDetail", r -> details(r, false));
        server.on("accountDetail/getCreditDetail", r -> details(r, true));
        server.on("accountDetail/detail", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            Map<String, Object> b = null;
            if (a != null) for (Map<String, Object> m : a.bills) if (m.get("id").equals(r.param("id"))) b = m;
            if (b == null) return StubServer.fail(0, "未找到该笔交易");
            return StubServer.ok(Json.map("couponsCount", 0, "couponsTotalAmount", 0L,
                    "order", Json.map("id", b.get("id"), "status", b.get("status"), "payType", Integer.parseInt(String.valueOf(b.getOrDefault("payType", "-1"))),
                            "amount", b.get("amount"), "discountAmount", b.getOrDefault("discountAmount", 0L),
                            "updateDate", b.get("updateDate"), "errormsg", b.getOrDefault("errorMsg", "")),
                    "accountDetail", Json.map("type", b.get("type"), "remark", b.get("remark"), "orderNo", b.get("orderNo"),
                            "lineName", b.getOrDefault("lineName", ""), "swipingCardTime", b.getOrDefault("swipingCardTime", ""),
                            "createDate", b.get("createDate"))));
        });
        server.on("account/creditPay", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            Map<String, Object> b = null;
            if (a != null) for (Map<String, Object> m : a.bills) if (m.get("id").equals(r.param("orderId"))) b = m;
            if (b == null || !"2".equals(b.get("status"))) return StubServer.fail(0, "该笔乘车费用无需还款");
            Card credit = a.card("2");
            long amount = (Long) b.get("amount");
            if (credit == null || !bank.debit(credit.cardNo, amount)) return StubServer.fail(0, "信用卡扣款失败");
            b.put("status", "1");
            b.put("updateDate", System.currentTimeMillis());
            a.notPay -= amount;
            return okMsg("还款成功");
        });

        server.on("account/getCreditDetails", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            return StubServer.ok(Json.map("amount", a == null ? 0L : a.notPay));
        });
        server.on("account/closAccount", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            if (a == null || !"1".equals(a.status)) return reply("0", "春城通账户状态异常，无法退款");
            if (a.notPay > 0) return reply("0", "您有未支付的信用卡乘车订单，请还款后再申请退款");
            Card debit = a.card("1");
            if (debit == null) return reply("4", "退款将退回您绑定的银联借记卡，请先绑定银联借记卡");
            long refund = a.balance + a.deposit;
            a.balance = 0;
            a.deposit = 0;
            a.status = "5";
            bill(a, "5", "退款", refund, debit.bankName + "借记卡", "TK" + serial.incrementAndGet());
            a.bills.get(0).put("status", "5");
            return reply("1", "您的退款申请已提交，" + String.format("%.2f", refund / 100.0) + "元将在7-15个工作日内退回至"
                    + debit.bankName + "借记卡（尾号" + debit.cardNo.substring(debit.cardNo.length() - 4) + "）");
        });
        server.on("account/rmvClosAccount", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            Map<String, Object> refund = a == null ? null : pendingRefund(a);
            if (refund == null) return reply("0", "退款已完成，无法取消");
            refund.put("status", "7");
            refund.put("updateDate", System.currentTimeMillis());
            a.balance = (Long) refund.get("amount");
            a.status = "1";
            return reply("1", "已取消退款");
        });
        server.on("coupon/hasActivity", r -> StubServer.ok(Json.map("type", "1")));
        server.on("coupon/coupon", r -> {
            Users.User u = server.users.byId(r.param("userId", ""));
            Account a = u == null ? null : accounts.get(u.id);
            if (a == null) return Pages.page("领取乘车券", "请先开通春城通乘车码");
            if (!tookCoupon.add(u.id)) return Pages.page("领取乘车券", "您已领取过乘车券");
            long at = System.currentTimeMillis();
            a.coupons.add(0, Json.map("status", "4", "preferentialAmount", String.valueOf(ACTIVITY_COUPON), "remarks", "活动领取",
                    "details", ACTIVITY_COUPON / 100 + "元乘车券，乘车时抵扣车费", "consumeOrderId", "", "createDate", at,
                    "endTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(at + 90L * 86_400_000L))));
            return Pages.page("领取乘车券", "领取成功：" + ACTIVITY_COUPON / 100 + "元乘车券已放入您的优惠券");
        });
        server.on("coupon/count", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            return StubServer.ok(Json.map("data", a == null ? 0 : a.coupons.stream().filter(c -> "4".equals(c.get("status"))).count()));
        });
        server.on("coupon/userCoupons", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            List<Map<String, Object>> list = a == null ? Collections.emptyList() : a.coupons;
            int from = Math.min(list.size(), (Math.max(1, Integer.parseInt(r.param("page", "1"))) - 1) * 10);
            List<Map<String, Object>> page = list.subList(from, Math.min(list.size(), from + 10));
            return StubServer.ok(page.isEmpty() ? Json.map("type", "0") : Json.map("type", "1", "data", page));
        });

        server.on("bankcard/getBindedCard", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            if (a == null || a.cards.isEmpty()) return StubServer.ok(Json.map("type", "0"));
            List<Object> list = new ArrayList<>();
            for (Card c : a.cards)
                list.add(Json.map("id", c.id, "bankName", c.bankName, "cardNo", c.cardNo, "type", c.type, "remarks", c.remarks));
            return StubServer.ok(Json.map("type", "1", "data", list));
        });
        server.on("bankcard/delBank", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            Card c = a == null ? null : a.cardById(r.param("bankId", ""));
            if (c == null) return StubServer.fail(0, "未找到该银行卡");
            if (c.type.equals("1")) {
                a.cards.remove(c);
                return okMsg("银联借记卡解绑成功");
            }
            c.remarks = "1";
            return okMsg("已申请解绑银联信用卡，将在7-15个工作日内完成");
        });
        server.on("bankcard/rmvDelBank", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return expired();
            Account a = accounts.get(u.id);
            Card c = a == null ? null : a.cardById(r.param("bankId", ""));
            if (c == null || !"1".equals(c.remarks)) return StubServer.fail(0, "该银行卡没有待解绑的申请");
            c.remarks = "";
            return okMsg("已取消解绑银联信用卡");
        });

        server.on("mall/ruleRechargeGiving/rechargeList", r -> {
            List<Object> list = new ArrayList<>();
            for (Object[] rule : RULES) list.add(Json.map("amount", String.valueOf(rule[0]), "ticketGift", rule[1]));
            return StubServer.okNew(list);
        });
        server.on("appuser/acc/recharge/old-platform", this::recharge);
        server.on("mall/ticketGiving/byOrderNo", r -> {
            Order o = orders.get(r.param("orderNo", ""));
            return StubServer.okNew(o != null && o.paid && !o.gift.isEmpty() ? Json.map("goodsTitle", o.gift) : null);
        });
    }

    /** A recharge order: amount (fen) one of the rules, payType 0 WeChat, 1 Alipay, 2 debit card with the password. */
    private Object recharge(Request r) {
        Users.User u = server.users.of(r);
        if (u == null) return unauthorized();
        String gift = null;
        long amount = -1;
        try {
            amount = Long.parseLong(r.param("amount", ""));
        } catch (NumberFormatException ignored) {
            // not an amount on offer
        }
        for (Object[] rule : RULES) if (rule[0].equals(amount)) gift = (String) rule[1];
        if (gift == null) return failNew("充值金额有误");
        int payType = "2".equals(r.param("payType")) ? 2 : "1".equals(r.param("payType")) ? 1 : "0".equals(r.param("payType")) ? 0 : -1;
        if (payType < 0) return failNew("请选择支付方式");
        Account a = accounts.get(u.id);
        Card debit = a == null ? null : a.card("1");
        if (payType == 2) {
            if (debit == null) return failNew("请先绑定银联借记卡");
            if (a.payPassword == null) return failNew("请先设置支付密码");
            if (!a.payPassword.equals(decrypt(r.param("password", "")))) return failNew("支付密码错误");
        }
        Order o = new Order("CZ" + serial.incrementAndGet(), u.id, amount, payType, gift);
        orders.put(o.orderNo, o);
        server.on("old-platform/status/" + o.orderNo, q -> server.users.of(q) == null ? unauthorized()
                : StubServer.okNew(o.paid ? "1" : "0"));
        String payInfo = "";
        if (payType == 2 && debit != null && bank.debit(debit.cardNo, amount)) {
            paid(a, o, debit.bankName + "借记卡");
        } else if (payType == 1) {
            // The Alipay order string here carries only out_trade_no, total_amount and subject; a
            // real Alipay app payment string also carries the merchant's app_id and a sign, which
            // this stub never adds.
            payInfo = "out_trade_no=" + o.orderNo + "&total_amount=" + amount / 100.0 + "&subject=春城通充值";
        } else if (payType == 0) {
            // The WeChat payment parameters here are only prepayid, noncestr, timestamp and
            // package; a real WeChat app payment request also needs appid, partnerid and a sign,
            // none of which this stub returns.
            payInfo = Json.write(Json.map("prepayid", o.orderNo, "noncestr", Long.toHexString(random.nextLong()),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay"));
        }
        return StubServer.okNew(Json.map("flag", true, "orderNo", o.orderNo, "payInfo", payInfo));
    }

    /**
     * The bank pays out the user's pending refund (7-15 working days later): the account is closed (status 4).
     * Whether a refund was pending.
     */
    public boolean settleRefund(Users.User u) {
        Account a = accounts.get(u.id);
        Map<String, Object> refund = a == null ? null : pendingRefund(a);
        if (refund == null) return false;
        refund.put("status", "1");
        refund.put("updateDate", System.currentTimeMillis());
        a.status = "4";
        return true;
    }

    private static Map<String, Object> pendingRefund(Account a) {
        if (!"5".equals(a.status)) return null;
        for (Map<String, Object> b : a.bills) if ("5".equals(b.get("type")) && "5".equals(b.get("status"))) return b;
        return null;
    }

    /** The bills, 10 a page from pageNo 1; unpaid: only the credit-card rides whose debit failed. */
    private Object details(Request r, boolean unpaid) {
        Users.User u = server.users.of(r);
        if (u == null) return expired();
        Account a = accounts.get(u.id);
        List<Object> list = new ArrayList<>();
        if (a != null) for (Map<String, Object> b : a.bills)
            if (!unpaid || "4".equals(b.get("payType")) && "2".equals(b.get("status"))) list.add(b);
        int page = Math.max(1, Integer.parseInt(r.param("pageNo", "1")));
        int from = Math.min(list.size(), (page - 1) * 10);
        return StubServer.ok(Json.map("detail", list.subList(from, Math.min(list.size(), from + 10))));
    }

    /**
     * A bus reader takes the user's ride code for a ride on the line: the fare comes off the balance (the code's
     * pay mode 0) or is debited from the credit card (1), where a refused debit stays unpaid. The bill it records.
     */
    public Map<String, Object> ride(Users.User u, String lineName, long fen) {
        return ride(accounts.get(u.id), lineName, fen);
    }

    /** A bus reader on the line takes a ride code: the ride (ride()) at the line's fare, or null for a code the server didn't issue. */
    public Map<String, Object> scan(String code, String lineName) throws Exception {
        String[] f = code.split(":");
        int cut = code.lastIndexOf(':');
        if (f.length < 3 || !fares.containsKey(lineName) || !sign(code.substring(0, cut)).equals(code.substring(cut + 1))) return null;
        for (Account a : accounts.values()) if (a.id.equals(f[1])) return ride(a, lineName, fares.get(lineName));
        return null;
    }

    /** The oldest unused ride ticket takes off up to its value. */
    private Map<String, Object> ride(Account a, String lineName, long fen) {
        Card credit = a.card("2");
        boolean byCredit = a.payMode == 1 && credit != null;
        Map<String, Object> ticket = null;
        for (Map<String, Object> c : a.coupons) if ("4".equals(c.get("status"))) ticket = c;
        long off = ticket == null ? 0 : Math.min(fen, Long.parseLong((String) ticket.get("preferentialAmount"))), pay = fen - off;
        String status = "1";
        if (byCredit && pay > 0 && !bank.debit(credit.cardNo, pay)) {
            status = "2";
            a.notPay += pay;
        } else if (!byCredit) {
            a.balance -= pay;
        }
        bill(a, "2", "乘车", pay, byCredit ? credit.bankName + "信用卡" : "春城通余额", "CC" + serial.incrementAndGet());
        Map<String, Object> b = a.bills.get(0);
        b.putAll(Json.map("status", status, "lineName", lineName, "payType", byCredit ? "4" : "-1", "discountAmount", off,
                "swipingCardTime", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()),
                "errorMsg", status.equals("2") ? "信用卡扣款失败" : ""));
        if (ticket != null) ticket.putAll(Json.map("status", "3", "consumeOrderId", b.get("id")));
        return b;
    }

    private void paid(Account a, Order o, String method) {
        o.paid = true;
        a.balance += o.amount;
        bill(a, "1", "充值", o.amount, method, o.orderNo);
        if (!o.gift.isEmpty()) server.module(MallModule.class).give(server.users.byId(o.userId), o.gift, o.orderNo);
    }

    private void bill(Account a, String type, String typeName, long amount, String remark, String orderNo) {
        long now = System.currentTimeMillis();
        a.bills.add(0, Json.map("id", String.valueOf(serial.incrementAndGet()), "type", type, "typeName", typeName,
                "status", "1", "amount", amount, "afterAmount", a.balance, "remark", remark,
                "orderNo", orderNo == null ? "" : orderNo, "createDate", now, "updateDate", now));
    }

    private static Map<String, Object> protocol(String name, String url) {
        return Json.map("protocolName", name, "protocolUrl", url, "protocolVersion", "1.0");
    }

    private static String bankName(String cardNo) {
        String[][] bins = {{"622202", "中国工商银行"}, {"621700", "中国建设银行"}, {"622848", "中国农业银行"},
                {"621661", "中国银行"}, {"622588", "招商银行"}};
        for (String[] b : bins) if (cardNo.startsWith(b[0])) return b[1];
        return "银联";
    }

    private static Map<String, Object> okMsg(String msg) {
        return Json.map("code", 1, "msg", msg, "data", Json.map());
    }

    private static Map<String, Object> noCode(String errorCode, String errorMsg) {
        return StubServer.ok(Json.map("type", "1", "errorCode", errorCode, "errorMsg", errorMsg));
    }

    /** The payment password as the app sends it: AES/ECB under PAY_KEY, Base64 (a form body turns '+' into ' '). */
    static String decrypt(String sent) {
        return decrypt(sent, PAY_KEY);
    }

    /** The payment password as a screen sends it under its own key; null where the key doesn't open it. */
    static String decrypt(String sent, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(sent.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String sign(String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(codeKey, "HmacSHA256"));
        byte[] h = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) b.append(String.format("%02x", h[i]));
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    private void fares() {
        for (Object line : (List<Object>) StubServer.data("/transit.json").get("lines"))
            fares.put((String) ((Map<String, Object>) line).get("name"), Math.round(((Number) ((Map<String, Object>) line).get("price")).doubleValue() * 100));
    }
}
