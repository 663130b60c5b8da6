/* Server stand-in (stubs/server): a small HTTP server in place of the app's back-end, on 127.0.0.1 at a
 * port from the setting `ccelt.port` (system property, else environment CCELT_PORT, else 8089; 0 takes a
 * free one). It logs each request; each module registers the endpoints its screens call; an unknown path
 * gets a 404 that names it. Paths are matched on their end, so one handler serves the path under each of
 * the app's base addresses (e.g. "login/login" answers /rallatia/login/login). */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;

public final class StubServer {
    /** An endpoint: returns a Map or List (sent as JSON), a String (HTML) or a Reply. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A module of endpoints (login, user, QR, ...): registers its handlers. */
    public interface Module {
        void register(StubServer server);
    }

    /** A reply with its own status and content type. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final HttpServer http;
    public final Users users = new Users();
    private final Module[] modules = modules();

    /** A reply of the old platform (WebUtil.ip, newUrl): code 1 is success; "data" is always an object. */
    public static Map<String, Object> ok(Object data) {
        return Json.map("code", 1, "msg", "成功", "data", data == null ? Json.map() : data);
    }

    /** A refusal of the old platform, with the message the app shows. */
    public static Map<String, Object> fail(int code, String msg) {
        return Json.map("code", code, "msg", msg, "data", Json.map());
    }

    /** A reply of the new platform (WebUtil.ipNew): code 0 is success. */
    public static Map<String, Object> okNew(Object data) {
        return Json.map("code", 0, "msg", "success", "data", data);
    }

    /** A refusal of the new platform, with the message the app shows. */
    public static Map<String, Object> failNew(String msg) {
        return Json.map("code", 1, "msg", msg, "data", null);
    }

    /** The new platform's answer where the user's token is missing or expired. */
    public static Reply unauthorized() {
        return new Reply(401, "application/json; charset=utf-8", Json.write(failNew("用户凭证已过期")).getBytes(StandardCharsets.UTF_8));
    }

    /** An answer of the old platform to an action: code 1, the outcome in data.type ("1" done, "0" not) and the given pairs. */
    public static Map<String, Object> reply(String type, String msg, Object... kv) {
        Map<String, Object> data = Json.map("type", type);
        data.putAll(Json.map(kv));
        return Json.map("code", 1, "msg", msg, "data", data);
    }

    /** The old platform's answer where the session is missing or expired: the app clears it and opens the login. */
    public static Map<String, Object> expired() {
        return fail(4, "登录已过期，请重新登录");
    }

    /** A JSON file of the stand-in's data (stubs/server/data, on the class path). */
    public static Map<String, Object> data(String resource) {
        try (Scanner in = new Scanner(StubServer.class.getResourceAsStream(resource), "UTF-8")) {
            return Json.object(in.useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException("can't read " + resource, e);
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        for (Module m : modules) m.register(this);
    }

    /** The modules, one for each part of the app. */
    static Module[] modules() {
        return new Module[] {new Pages(), new LoginModule(), new ReportModule(), new BusModule(), new UserModule(), new CustomBusModule(),
                new AnkoBusModule(), new QrModule(), new MallModule(), new CardModule(), new HomeModule()};
    }

    /** The running module of that class, for tests that look at what it holds. */
    public <T extends Module> T module(Class<T> type) {
        for (Module m : modules) if (type.isInstance(m)) return type.cast(m);
        return null;
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        System.out.println("[stub-server] listening on " + s.url());
        return s;
    }

    public static int configuredPort() {
        String p = System.getProperty("ccelt.port", System.getenv("CCELT_PORT"));
        return p == null || p.isEmpty() ? 8089 : Integer.parseInt(p);
    }

    public static void main(String[] args) throws IOException {
        start(configuredPort());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Handler h) {
        handlers.put(path.startsWith("/") ? path.substring(1) : path, h);
    }

    Handler find(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        while (true) {
            Handler h = handlers.get(p);
            if (h != null) return h;
            int slash = p.indexOf('/');
            if (slash < 0) return null;
            p = p.substring(slash + 1);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        try {
            Request req = new Request(ex);
            System.out.println("[stub-server] " + req.method + " " + ex.getRequestURI() + " " + req.params);
            Handler h = find(path);
            reply = h == null
                    ? json(404, Json.map("code", 404, "msg", "no handler for " + path))
                    : toReply(h.handle(req));
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, Json.map("code", 500, "msg", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply toReply(Object o) {
        if (o instanceof Reply) return (Reply) o;
        if (o instanceof String)
            return new Reply(200, "text/html; charset=utf-8", ((String) o).getBytes(StandardCharsets.UTF_8));
        return json(200, o);
    }

    private static Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }
}
