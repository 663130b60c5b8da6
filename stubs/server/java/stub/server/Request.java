/* Server stand-in (stubs/server): one HTTP request as the handlers see it: the path, the parameters
 * from the query, a form body or a JSON body, the headers and the raw body. */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
    public final String method;
    public final String path;
    /** The query as sent, for a page that takes it bare ("?PHONE"). */
    public final String query;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final byte[] body;
    /** The body parsed as JSON, where it is JSON; else null. */
    public final Object json;
    private final HttpExchange exchange;

    Request(HttpExchange ex) throws IOException {
        exchange = ex;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        query = ex.getRequestURI().getQuery();
        parseForm(ex.getRequestURI().getRawQuery());
        body = readAll(ex.getRequestBody());
        String type = header("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        Object parsed = null;
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                parsed = Json.parse(text);
            } catch (RuntimeException ignored) {
                // not JSON after all
            }
        }
        json = parsed;
        if (parsed instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet())
                if (e.getValue() != null) params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        } else if (type == null || !type.startsWith("multipart/")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String otherwise) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? otherwise : v;
    }

    /** Header values by name, for handlers that read more than one. */
    public Map<String, List<String>> headers() {
        return exchange.getRequestHeaders();
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
