/* Server stand-in (stubs/server): the user centre of the old platform (under WebUtil.newUrl): profile
 * and avatar, frequent passengers, messages, feedback, notification settings, account cancellation, and
 * the help pages; the older screens' passenger list (by userId, under Constants.yumingurl). Data is kept per user id. Account cancellation checks the user's QR account (QrModule):
 * no balance, no unpaid credit rides; ride codes drawn lately aren't kept, so that check isn't answered. */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserModule implements StubServer.Module {
    private static final String[] PROFILE = {"userName", "name", "sex", "birthday", "nickName", "idCard", "cellPhone", "email", "photo"};
    private static final int PAGE = 10;
    private final Map<String, List<Map<String, Object>>> passengers = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> messages = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> feedback = new HashMap<>();
    private final Map<String, Map<String, String>> settings = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private int next = 1;

    private interface UserHandler {
        Object handle(Request r, Users.User u) throws Exception;
    }

    /** The feedback the user has sent (type, title, content). */
    public synchronized List<Map<String, Object>> feedback(Users.User u) {
        return list(feedback, u);
    }

    /** The notification settings the user has sent (isPush, isSendMessage: "0" on, "1" off). */
    public synchronized Map<String, String> settings(Users.User u) {
        return settings.computeIfAbsent(u.id, k -> new HashMap<>());
    }

    @Override
    public void register(StubServer server) {
        on(server, "user/getuser", (r, u) -> typed("1", "user", u.profile));
        on(server, "user/update", (r, u) -> {
            for (String k : PROFILE) if (r.param(k) != null) u.profile.put(k, r.param(k));
            return typed("1", "user", u.profile);
        });
        on(server, "open/updatePhoto", (r, u) -> {
            byte[] jpeg = filePart(r);
            if (jpeg == null) return StubServer.fail(0, "没有图片");
            String name = u.id + "_" + next++;
            photos.put(name, jpeg);
            return typed("1", "url", "/userphoto.jpg?f=" + name);
        });
        server.on("userphoto.jpg", r -> {
            byte[] jpeg;
            synchronized (this) {
                jpeg = photos.get(r.param("f"));
            }
            return jpeg == null ? new StubServer.Reply(404, "text/plain", new byte[0]) : new StubServer.Reply(200, "image/jpeg", jpeg);
        });

        on(server, "user/commonPassengers", (r, u) -> list(passengers, u).isEmpty() ? typed("0") : typed("1", "data", list(passengers, u)));
        server.on("appInterface/getPassengers", r -> {
            synchronized (this) {
                Users.User u = server.users.byId(r.param("userId"));
                List<Map<String, Object>> l = u == null ? new ArrayList<>() : list(passengers, u);
                return Json.map("ret", "0", "total", l.size(), "commonPassengersList", l);
            }
        });
        on(server, "user/addPassengers", (r, u) -> {
            if (taken(u, r.param("idCard"), null)) return ok("该联系人已存在", "0");
            Map<String, Object> p = Json.map("id", String.valueOf(next++));
            list(passengers, u).add(fill(p, r));
            return ok("添加成功", "1");
        });
        on(server, "user/updatePassengers", (r, u) -> {
            Map<String, Object> p = passenger(u, r.param("id"));
            if (p == null) return ok("联系人不存在", "0");
            if (taken(u, r.param("idCard"), p)) return ok("该联系人已存在", "0");
            fill(p, r);
            return ok("修改成功", "1");
        });
        on(server, "user/deletePassengers", (r, u) -> {
            Map<String, Object> p = passenger(u, r.param("id"));
            if (p == null) return ok("联系人不存在", "0");
            list(passengers, u).remove(p);
            return ok("删除成功", "1");
        });

        on(server, "user/msgTypeList", (r, u) -> {
            List<Object> types = new ArrayList<>();
            for (String[] t : new String[][] {{"1", "系统消息"}, {"2", "反馈回复"}}) {
                int all = 0, unread = 0;
                for (Map<String, Object> m : messages(u)) {
                    if (!t[0].equals(m.get("msgType"))) continue;
                    all++;
                    if (!Boolean.TRUE.equals(m.get("isRead"))) unread++;
                }
                if (all > 0) types.add(Json.map("msgType", t[0], "typeName", t[1], "notRead", String.valueOf(unread)));
            }
            return types.isEmpty() ? typed("0") : typed("1", "data", types);
        });
        on(server, "user/messageList", (r, u) -> page(r, messages(u), r.param("msgType"), null));
        on(server, "user/message_center", (r, u) -> page(r, messages(u), null, "获取消息列表成功"));

        server.on("user/useradvice", r -> typed("1", "data", Arrays.asList(Json.map("name", "功能建议", "value", "1"),
                Json.map("name", "问题反馈", "value", "2"), Json.map("name", "其他", "value", "3"))));
        on(server, "user/message", (r, u) -> {
            String title = r.param("title", "");
            if (title.isEmpty() || r.param("type") == null) return ok("请填写反馈类型和标题", "0");
            list(feedback, u).add(Json.map("type", r.param("type"), "title", title, "content", r.param("content", "")));
            post(u, "2", "意见反馈已收到", "您的反馈“" + title + "”已收到，感谢您的支持。");
            return ok("提交成功，感谢您的反馈", "1");
        });
        on(server, "user/updateSet", (r, u) -> {
            for (String k : new String[] {"isPush", "isSendMessage"}) if (r.param(k) != null) settings(u).put(k, r.param(k));
            return typed("1");
        });
        server.on("user/userCancel", r -> {
            synchronized (this) {
                Users.User u = server.users.of(r);
                if (u == null) return new StubServer.Reply(401, "application/json", "{\"code\":401,\"msg\":\"未登录\"}".getBytes(StandardCharsets.UTF_8));
                QrModule.Account qr = server.module(QrModule.class).account(u);
                boolean account = qr == null || qr.balance == 0, credit = qr == null || qr.notPay == 0;
                if (account && credit && !"true".equals(r.param("isCheck"))) {
                    server.users.remove(u);
                    for (Map<String, ?> m : Arrays.asList(passengers, messages, feedback, settings)) m.remove(u.id);
                    photos.keySet().removeIf(f -> f.startsWith(u.id + "_"));
                }
                return StubServer.ok(Json.map("isAccountClear", account, "isCreditClear", credit));
            }
        });

        for (String[] p : new String[][] {{"img/newridbull.html", "定制公交用户服务协议及使用须知"}, {"img/useProtocol.html", "“春城通”用户须知（银联借记卡）"},
                {"img/depositInstructions.html", "“春城通”押金说明"},
                {"img/userProtocolWx.html", "“春城通”用户须知(微信、支付宝)"}, {"img/creditCardProtocol.html", "“春城通”用户须知（银联信用卡）"},
                {"static/html/user-privacy.html", "春城e路通隐私政策"}}) {
            server.on(p[0], r -> Pages.page(p[1], p[1] + "的条款。"));
        }
    }

    /** A handler of a signed-in user, one request at a time; no session gets code 4 (log in again). */
    private void on(StubServer server, String path, UserHandler h) {
        server.on(path, r -> {
            synchronized (this) {
                Users.User u = server.users.of(r);
                return u == null ? StubServer.expired() : h.handle(r, u);
            }
        });
    }

    private static Map<String, Object> typed(String type, Object... kv) {
        Map<String, Object> data = Json.map(kv);
        data.put("type", type);
        return StubServer.ok(data);
    }

    private static Map<String, Object> ok(String msg, String type) {
        Map<String, Object> reply = typed(type);
        reply.put("msg", msg);
        return reply;
    }

    private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> all, Users.User u) {
        return all.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    private static Map<String, Object> fill(Map<String, Object> p, Request r) {
        for (String k : new String[] {"name", "idCard", "phone"}) p.put(k, r.param(k, ""));
        return p;
    }

    private Map<String, Object> passenger(Users.User u, String id) {
        for (Map<String, Object> p : list(passengers, u)) if (p.get("id").equals(id)) return p;
        return null;
    }

    private boolean taken(Users.User u, String idCard, Map<String, Object> self) {
        for (Map<String, Object> p : list(passengers, u)) if (p != self && p.get("idCard").toString().equalsIgnoreCase(idCard)) return true;
        return false;
    }

    /** The user's messages, newest first; a new user finds the welcome message. */
    private List<Map<String, Object>> messages(Users.User u) {
        if (!messages.containsKey(u.id)) post(u, "1", "欢迎使用春城e路通", "您好，欢迎使用春城e路通：乘车码、公交卡充值、实时公交等服务都在这里。");
        return messages.get(u.id);
    }

    private void post(Users.User u, String type, String title, String content) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        list(messages, u).add(0, Json.map("id", String.valueOf(next++), "msgType", type, "title", title, "content", content,
                "createTime", time, "isRead", false));
    }

    /** One page (currPage from 1) of the messages of a type (all where null), marked read as they are sent. */
    private static Map<String, Object> page(Request r, List<Map<String, Object>> all, String type, String msg) {
        List<Map<String, Object>> of = new ArrayList<>();
        for (Map<String, Object> m : all) if (type == null || type.equals(m.get("msgType"))) of.add(m);
        int from = (Integer.parseInt(r.param("currPage", "1")) - 1) * PAGE;
        if (from >= of.size()) return ok(msg == null ? "暂无数据" : "没有更多消息了", "0");
        List<Map<String, Object>> page = new ArrayList<>(of.subList(from, Math.min(of.size(), from + PAGE)));
        for (Map<String, Object> m : page) m.put("isRead", true);
        Map<String, Object> reply = typed("1", "data", page);
        if (msg != null) reply.put("msg", msg);
        return reply;
    }

    /** The bytes of the first file part of a multipart body. */
    private static byte[] filePart(Request r) {
        String type = r.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int f = body.indexOf("filename=");
        if (b < 0 || f < 0) return null;
        int start = body.indexOf("\r\n\r\n", f) + 4;
        int end = body.indexOf("\r\n--" + type.substring(b + 9), start);
        return Arrays.copyOfRange(r.body, start, end);
    }
}
