/* Server stand-in (stubs/server): the home tabs: banners (the home's carousel and ad slots, and the
 * custom-bus banners of custombus.json), news (pages of PAGE items from news.json; a detail's HTML body
 * Base64-encoded, as NewsDetailWebActivity decodes it), their pictures, the daily check-in (SIGN_POINTS
 * points once a day per user, kept in the user's profile as integral and lastReportDate) and the app
 * update: while minVersionCode is above the app's Terminal_Version, the home's requests answer code 5
 * with the address of the new "apk" (a small file here, as UpDataActivity downloads it). */
package stub.server;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static stub.server.StubServer.data;

public final class HomeModule implements StubServer.Module {
    static final int PAGE = 10;
    static final int SIGN_POINTS = 5;
    /** The lowest app version code the server still serves; 0: any. */
    public volatile int minVersionCode;
    private final List<Map<String, Object>> news = new ArrayList<>();
    private StubServer server;

    @SuppressWarnings("unchecked")
    public HomeModule() {
        for (Object n : (List<?>) data("/news.json").get("news")) news.add((Map<String, Object>) n);
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.on("open/imgApp/banners", r -> updated(r, () -> {
            List<Object> banners = new ArrayList<>((List<?>) data("/custombus.json").get("banners"));
            banners.add(Json.map("type", "1", "imgUrl", "img/home/banner1.png", "linkUrl", server.url() + "/img/home/ride.html"));
            banners.add(Json.map("type", "2", "imgUrl", "img/home/ad1.png", "linkUrl", server.url() + "/img/home/mall.html"));
            return StubServer.ok(Json.map("type", 1, "data", banners));
        }));
        server.on("img/home/ride.html", r -> Pages.page("乘车码", "扫码乘车，先乘车后付费。"));
        server.on("img/home/mall.html", r -> Pages.page("优惠商城", "公交优惠票，限时抢购。"));
        for (String img : new String[] {"banner1", "ad1", "news1", "news2", "news3"})
            server.on("img/home/" + img + ".png", r -> new StubServer.Reply(200, "image/png", png(img.hashCode())));
        server.on("app/getNewsList", r -> updated(r, () -> {
            int from = (Integer.parseInt(r.param("currPage", "1")) - 1) * PAGE;
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = Math.max(from, 0); i < news.size() && i < from + PAGE; i++) page.add(Json.map("id", news.get(i).get("id"),
                    "title", news.get(i).get("title"), "imgUrl", news.get(i).get("imgUrl"), "releaseDate", news.get(i).get("releaseDate")));
            return StubServer.ok(Json.map("type", page.isEmpty() ? 0 : 1, "data", page));
        }));
        server.on("app/getNewsDetail", r -> {
            for (Map<String, Object> n : news) {
                if (!n.get("id").equals(r.param("newsId"))) continue;
                Object html = n.get("html");
                return StubServer.ok(Json.map("type", 1, "data", n, "html",
                        html == null ? "" : Base64.getEncoder().encodeToString(((String) html).getBytes(StandardCharsets.UTF_8))));
            }
            return StubServer.ok(Json.map("type", 0));
        });
        server.on("app/sign", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return StubServer.expired();
            synchronized (u) {
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                Object last = u.profile.get("lastReportDate");
                if (last != null && last.toString().startsWith(now.substring(0, 10)))
                    return Json.map("code", 1, "msg", "今天已经签到过了", "data", Json.map("type", "0"));
                u.profile.put("integral", String.valueOf(Integer.parseInt(String.valueOf(u.profile.getOrDefault("integral", "0"))) + SIGN_POINTS));
                u.profile.put("lastReportDate", now);
                return Json.map("code", 1, "msg", "签到成功，积分+" + SIGN_POINTS, "data", Json.map("type", "1", "user", u.profile));
            }
        });
        // Android package archives are ZIP files, but this body is a short line of plain text sent
        // as application/vnd.android.package-archive, so a package installer cannot parse or
        // install it.
        server.on("app/download/rallatia.apk", r -> new StubServer.Reply(200, "application/vnd.android.package-archive",
                "stand-in update package".getBytes(StandardCharsets.UTF_8)));
    }

    private Object updated(Request r, Callable<Object> h) throws Exception {
        String version = r.header("Terminal_Version");
        if (version != null && Integer.parseInt(version) < minVersionCode)
            return Json.map("code", 5, "msg", "发现新版本，请更新后使用", "data", Json.map("url", server.url() + "/app/download/rallatia.apk"));
        return h.call();
    }

    private static byte[] png(int seed) throws Exception {
        BufferedImage img = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++)
            for (int y = 0; y < 60; y++) img.setRGB(x, y, 0x3366cc + (seed & 0x3f3f) + (x / 20 + y / 20) % 2 * 0x202020);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
