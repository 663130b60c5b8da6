package standin;

import android.os.Looper;

import com.Appication.Configure;
import com.Appication.MyApplication;
import com.android.volley.RequestQueue;
import com.melrotra.Token;
import com.melrotra.TokenNew;
import com.melrotra.TokenSavemanager;
import com.melrotra.UserInfoManager;
import com.rendaTro.WebUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.LoginModule;
import stub.server.QrModule;
import stub.server.StubServer;
import stub.server.Users;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the tests and the start: runs the server stand-in in this JVM and points the app's server
 * addresses at it (the one setting: the port in `ccelt.port`, a free one where it is unset), and
 * waits for the app's requests to be answered.
 */
public final class StandIns {
    private static StubServer server;
    private static RequestQueue watched;
    private static final AtomicInteger inFlight = new AtomicInteger();

    private StandIns() {
    }

    /** Starts the stand-in once (per Robolectric sandbox) and returns its base address. */
    public static synchronized String server() throws IOException {
        if (server == null) {
            server = StubServer.start(Integer.getInteger("ccelt.port", 0));
        }
        pointAt(server.url());
        Configure.getConfigure().setPayMode(-1); // each test starts the app anew: its process-wide settings too
        watch();
        return server.url();
    }

    /** The stand-in (started where it isn't yet), for tests that look at what it holds. */
    public static StubServer stub() throws IOException {
        server();
        return server;
    }

    /**
     * A user of the stand-in (registered with the password "123456" where the phone is new), logged in
     * on the app as the login screen leaves it (the login reply's token and user stored) and with the
     * new platform's token that the main screen then fetches.
     */
    public static Users.User loggedIn(String phone) throws IOException {
        server();
        Users.User u = server.users.find(phone);
        if (u == null) u = server.users.register(phone, "123456");
        Map<String, Object> m = server.module(LoginModule.class).token(u);
        Token t = new Token();
        t.setId(m.get("id") + "");
        t.setUserId(u.id);
        t.setToken(m.get("token") + "");
        t.setFreshToken(m.get("freshToken") + "");
        t.setCreateTime(m.get("createTime") + "");
        t.setExpireTime(m.get("expireTime") + "");
        TokenSavemanager.save(t);
        TokenNew n = new TokenNew();
        n.setUserId(u.id);
        n.setToken(server.users.session(u));
        TokenSavemanager.saveNewToken(n);
        UserInfoManager.saveUserBean(u.profile);
        return u;
    }

    /** The user's QR account (春城通), opened where there is none, with the payment password 123456 and that balance (fen). */
    public static QrModule.Account account(Users.User u, long balance) throws IOException {
        QrModule.Account a = stub().module(QrModule.class).open(u);
        a.payPassword = "123456";
        a.balance = balance;
        return a;
    }

    /** Every base address the app's code names, pointed at the stand-in. */
    public static void pointAt(String base) {
        WebUtil.ip = base;
        WebUtil.image_ip = base;
        WebUtil.ipNew = base + "/";
        WebUtil.imageIpNew = WebUtil.ipNew + "admin/sys-file/";
        WebUtil.newUrl = WebUtil.ip + "/rallatia/";
        com.rallatia.ccelt.Utils.Constants.yumingurl = base;
        com.rallatia.ccelt.Utils.Constants.yumingurl2 = base;
        com.eltevo.auxiliary.util.Constants.webUrl = base;
    }

    /** Counts the app's requests in flight, from the first one that this app's queue takes. */
    private static void watch() {
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        if (queue != watched) {
            watched = queue;
            inFlight.set(0);
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
            });
        }
    }

    /** Runs the main looper until the app's Volley requests are answered and delivered. */
    public static void settle() {
        watch();
        long end = System.currentTimeMillis() + 20_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (inFlight.get() <= 0) break;
            sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
