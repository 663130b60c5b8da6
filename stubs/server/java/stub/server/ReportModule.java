/* Server stand-in (stubs/server): reports of uncivil behaviour on buses (newUrl + "inform/*"): the
 * violation types, the upload of photos or a video (multipart, parsed here; the files kept in memory
 * and served back at inform/file?name=), the report itself, the user's reports page by page with their
 * state, one report as a web page, and the rule pages the report screen links to. */
package stub.server;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportModule implements StubServer.Module {
    static final List<String> TYPES = Arrays.asList("不按站停靠", "拒载乘客", "车内吸烟", "驾驶时使用手机", "服务态度恶劣", "闯红灯");
    private static final int PAGE = 10;

    /** An uploaded file as the server keeps it. */
    public static final class Upload {
        public final String name, type;
        public final byte[] bytes;

        Upload(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The uploaded files by their stored name. */
    public final Map<String, Upload> files = new ConcurrentHashMap<>();
    /** The saved reports, oldest first, each with "userId". */
    public final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    private int next;

    @Override
    public void register(StubServer server) {
        server.on("inform/getDict", r -> {
            List<Object> dicts = new ArrayList<>();
            for (String t : TYPES) dicts.add(Json.map("flagValue", t));
            return StubServer.ok(Json.map("dicts", dicts));
        });
        server.on("inform/upfiles", r -> {
            if (server.users.of(r) == null) return StubServer.fail(4, "登录已失效，请重新登录");
            List<Upload> parts = multipart(r);
            if (parts.isEmpty()) return Json.map("code", 1, "msg", "请选择文件", "data", Json.map("type", "0"));
            for (Upload u : parts)
                if (u.type == null || !(u.type.startsWith("image/") || u.type.startsWith("video/")))
                    return Json.map("code", 1, "msg", "仅支持图片或视频文件", "data", Json.map("type", "0"));
            String base = "http://" + r.header("Host") + r.path.substring(0, r.path.length() - "upfiles".length()) + "file?name=";
            List<String> urls = new ArrayList<>();
            for (Upload u : parts) {
                String name = stored(u.name);
                files.put(name, u);
                urls.add(base + name);
            }
            return StubServer.ok(Json.map("type", "1", "fileUrls", String.join(",", urls)));
        });
        server.on("inform/file", r -> {
            Upload u = files.get(r.param("name", ""));
            return u == null ? new StubServer.Reply(404, "text/plain", new byte[0]) : new StubServer.Reply(200, u.type, u.bytes);
        });
        server.on("inform/save", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return StubServer.fail(4, "登录已失效，请重新登录");
            if (r.param("fileUrls", "").isEmpty()) return StubServer.fail(0, "请上传图片或视频");
            Map<String, Object> report = Json.map("id", String.valueOf(id()), "userId", u.id, "state", "待审核",
                    "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            for (String k : new String[]{"userName", "phone", "carNo", "shootTime", "shootAddress", "lineNo", "illegalType", "operator", "fileType", "fileUrls"})
                report.put(k, r.param(k, ""));
            reports.add(report);
            return Json.map("code", 1, "msg", "举报成功，感谢您的监督！", "data", Json.map("id", report.get("id")));
        });
        server.on("inform/list", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return StubServer.fail(4, "登录已失效，请重新登录");
            if (!u.id.equals(r.param("id"))) return StubServer.ok(Json.map("type", "2"));
            List<Object> mine = new ArrayList<>();
            for (int i = reports.size() - 1; i >= 0; i--)
                if (u.id.equals(reports.get(i).get("userId"))) mine.add(reports.get(i));
            int from = (Integer.parseInt(r.param("pageNo", "1")) - 1) * PAGE;
            List<Object> page = from < mine.size() ? mine.subList(from, Math.min(mine.size(), from + PAGE)) : new ArrayList<>();
            return StubServer.ok(page.isEmpty() ? Json.map("type", "0") : Json.map("type", "1", "informInfolist", page));
        });
        server.on("inform/info", r -> {
            for (Map<String, Object> m : reports)
                if (m.get("id").equals(r.param("id")) && m.get("userId").equals(r.param("userId"))) return page(m);
            return Pages.page("举报记录", "没有这条举报记录。");
        });
        server.on("img/SafetyPatReportRule.html", r -> Pages.page("规则介绍",
                "乘车时遇到驾驶员或乘客的不文明行为，可拍摄至少三张照片或一段视频，填写车牌、线路、时间、地点和违章类型后上报。"
                        + "照片和视频每个不超过50M；上报经审核属实的，计入文明乘车记录。"));
        server.on("img/noteToInfor.html", r -> Pages.page("举报人须知",
                "请如实上报，所拍内容须为本人亲历；不得上传与举报无关或侵犯他人隐私的内容；虚假举报将被追究责任。"));
    }

    private synchronized int id() {
        return ++next;
    }

    private String stored(String name) {
        int dot = name.lastIndexOf('.');
        return id() + (dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.ROOT));
    }

    private static String page(Map<String, Object> m) {
        StringBuilder b = new StringBuilder();
        String[] rows = {"shootTime", "拍摄时间", "shootAddress", "拍摄地点", "carNo", "车牌号", "lineNo", "线路", "illegalType", "违章类型",
                "userName", "举报人", "phone", "电话", "state", "状态"};
        for (int i = 0; i < rows.length; i += 2)
            b.append(rows[i + 1]).append("：").append(m.get(rows[i])).append("<br>");
        for (String url : String.valueOf(m.get("fileUrls")).split(","))
            b.append("0".equals(m.get("fileType")) ? "<img width=\"100%\" src=\"" + url + "\">" : "<video controls width=\"100%\" src=\"" + url + "\"></video>");
        return Pages.page("举报记录 " + m.get("id"), b.toString());
    }

    /** The file parts of a multipart/form-data body, with their file names and types (by name). */
    static List<Upload> multipart(Request r) {
        List<Upload> parts = new ArrayList<>();
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return parts;
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        for (int start = body.indexOf(delimiter); start >= 0; ) {
            int end = body.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (end < 0) break;
            String part = body.substring(start + delimiter.length() + 2, end);
            int split = part.indexOf("\r\n\r\n");
            String head = new String(part.substring(0, Math.max(split, 0)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            int f = head.indexOf("filename=\"");
            if (split >= 0 && f >= 0) {
                String name = head.substring(f + 10, head.indexOf('"', f + 10));
                parts.add(new Upload(name, URLConnection.guessContentTypeFromName(name.toLowerCase(Locale.ROOT)),
                        part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1)));
            }
            start = end + 2;
        }
        return parts;
    }
}
