/* Server stand-in (stubs/server): log in, register and reset the password (login/*, WebUtil's paths), the
 * image captcha (a PNG drawn here) and the SMS gateway (each code printed as "[sms] to <phone>: <code>"),
 * and the new platform's token for a logged-in user (appuser/app/user/grantOldUser). Passwords arrive as
 * the app encrypts them: AES/ECB/PKCS5Padding under the key each screen names, Base64. The setting
 * `ccelt.code` (digits) makes every captcha and SMS code that one, for runs with steps given in advance. */
package stub.server;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginModule implements StubServer.Module {
    /** 3x5 digit glyphs, rows from the top, 3 bits a row. */
    private static final int[] DIGITS = {0x7b6f, 0x2c97, 0x73e7, 0x73cf, 0x5bc9, 0x79cf, 0x79ef, 0x7292, 0x7bef, 0x7bcf};
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, String> sms = new ConcurrentHashMap<>();
    private volatile String lastCaptcha;
    private int tokens;
    private StubServer server;

    /** The code of the image captcha issued last (what a person reads off the image). */
    public String lastCaptcha() {
        return lastCaptcha;
    }

    /** The SMS code last sent to the phone and not yet used. */
    public String smsCode(String phone) {
        return sms.get(phone);
    }

    /** Uses up the SMS code sent to the phone, where it is that code (for other modules' checks). */
    boolean useSms(String phone, String code) {
        return sms.remove(phone, code);
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.on("login/imgCode", r -> {
            String ukey = UUID.randomUUID().toString().replace("-", "");
            String code = digits(4);
            captchas.put(ukey, code);
            lastCaptcha = code;
            System.out.println("[captcha] " + ukey + ": " + code);
            return StubServer.ok(Json.map("imgurl", "/rallatia/login/captcha.png?ukey=" + ukey, "ukey", ukey));
        });
        server.on("login/captcha.png", r -> {
            String code = captchas.get(r.param("ukey", ""));
            return code == null ? new StubServer.Reply(404, "text/plain", new byte[0]) : new StubServer.Reply(200, "image/png", png(code));
        });
        server.on("login/authcode", r -> {
            String phone = r.param("cellPhone", "");
            String code = captchas.remove(r.param("ukey", ""));
            if (code == null || !code.equals(r.param("imgcode"))) return reply(1, "图形验证码错误", null);
            boolean known = server.users.find(phone) != null;
            if ("0".equals(r.param("type")) && known) return reply(2, "该手机号已注册", null);
            if (!"0".equals(r.param("type")) && !known) return reply(2, "该手机号未注册", null);
            String sent = digits(6);
            sms.put(phone, sent);
            System.out.println("[sms] to " + phone + ": " + sent);
            return reply(0, "验证码已发送", null);
        });
        server.on("login/register", r -> {
            String phone = r.param("cellPhone", "");
            if (server.users.find(phone) != null) return reply(1, "该手机号已注册", null);
            if (!sms.remove(phone, r.param("code", ""))) return reply(0, "短信验证码错误", null);
            return reply(2, "注册成功", server.users.register(phone, password(r, "AES_KEY_16_CHARS")));
        });
        server.on("login/login", r -> {
            Users.User u = server.users.find(r.param("cellPhone"));
            if (u == null) return reply(0, "该手机号未注册", null);
            if (!u.password.equals(password(r, "YOUR_AES_KEY_16B"))) return reply(1, "密码错误", null);
            return reply(2, "登录成功", u);
        });
        server.on("login/setpassword", r -> {
            Users.User u = server.users.find(r.param("cellPhone"));
            if (u == null) return reply(1, "该手机号未注册", null);
            if (!sms.remove(u.phone, r.param("code", ""))) return reply(0, "短信验证码错误", null);
            u.password = password(r, "AES_KEY_16_CHARS");
            return reply(2, "密码修改成功", u);
        });
        server.on("appuser/app/user/grantOldUser", r -> {
            Users.User u = server.users.of(r);
            if (u == null || !u.id.equals(r.header("X-Auth-UserId")))
                return StubServer.unauthorized();
            return StubServer.okNew(Json.map("userId", u.id, "token", server.users.session(u)));
        });
    }

    /** A new session for the user, as the login reply carries it under "token". */
    public synchronized Map<String, Object> token(Users.User u) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        return Json.map("id", ++tokens, "userId", u.id, "token", server.users.session(u),
                "freshToken", UUID.randomUUID().toString().replace("-", ""),
                "createTime", f.format(new Date(now)), "expireTime", f.format(new Date(now + 7 * 24 * 3600_000L)));
    }

    /** Code 1 with the outcome in data.type (2: done, with the user's token and profile). */
    private Map<String, Object> reply(int type, String msg, Users.User u) {
        Map<String, Object> data = Json.map("type", type);
        if (u != null) {
            data.put("token", token(u));
            data.put("user", u.profile);
        }
        return Json.map("code", 1, "msg", msg, "data", data);
    }

    /** The password as sent: decrypted where isEncrypt says so (a form body turns Base64's '+' into ' '). */
    private static String password(Request r, String key) throws Exception {
        String sent = r.param("password", "");
        if (!"true".equals(r.param("isEncrypt"))) return sent;
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(c.doFinal(Base64.getDecoder().decode(sent.replace(' ', '+'))), StandardCharsets.UTF_8);
    }

    private String digits(int n) {
        String fixed = System.getProperty("ccelt.code", "");
        if (!fixed.isEmpty()) return fixed;
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(random.nextInt(10));
        return b.toString();
    }

    /** The code drawn 6 pixels a glyph cell on a light ground with a few noise dots. */
    private byte[] png(String code) throws Exception {
        int s = 6;
        BufferedImage img = new BufferedImage(code.length() * 4 * s + s, 7 * s, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                img.setRGB(x, y, random.nextInt(12) == 0 ? 0x9999cc : 0xeeeeff);
        for (int d = 0; d < code.length(); d++) {
            int glyph = DIGITS[code.charAt(d) - '0'];
            for (int bit = 0; bit < 15; bit++) {
                if ((glyph >> (14 - bit) & 1) == 0) continue;
                int x0 = s + (d * 4 + bit % 3) * s, y0 = s + bit / 3 * s;
                for (int x = x0; x < x0 + s; x++)
                    for (int y = y0; y < y0 + s; y++) img.setRGB(x, y, 0x223388);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
