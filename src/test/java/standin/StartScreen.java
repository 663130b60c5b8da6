package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.Marker;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stub.server.LoginModule;
import stub.server.QrModule;

import static org.robolectric.Shadows.shadowOf;

/** The start's run under Robolectric (see {@link Start}); not a test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {Card.FrameworkIsoDep.class, Card.FrameworkTagTechnology.class, StartScreen.FrameworkViewAnimator.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Started and not yet opened, oldest first (Robolectric hands the newest out first). */
    private final Deque<Intent> pending = new ArrayDeque<>();
    private Toast shownToast;
    /** A system screen (picker, camera) the app waits on: answered by the step pick:FILE[,FILE]. */
    private Intent system;
    /** The page each web view has loaded, and that page's text. */
    private final Map<WebView, String> loaded = new WeakHashMap<>();
    private static final Map<WebView, String> pages = new WeakHashMap<>();

    /** Robolectric's ViewAnimator shadow keeps a child index of its own, which a TextSwitcher's setText doesn't read: the framework's runs. */
    @Implements(ViewAnimator.class)
    public static class FrameworkViewAnimator extends ShadowViewGroup {
    }

    @Test
    public void run() throws Exception {
        String joined = System.getProperty("ccelt.start.args", "");
        List<String> args = Arrays.asList(joined.isEmpty() ? new String[0] : joined.split("\u0001"));
        StandIns.server();
        if (System.getProperty("ccelt.user") != null) StandIns.loggedIn(System.getProperty("ccelt.user"));
        if (System.getProperty("ccelt.account") != null) StandIns.account(StandIns.stub().users.find(System.getProperty("ccelt.user")),
                Long.parseLong(System.getProperty("ccelt.account")));
        Card.nfcOn();
        int i = 0;
        Intent intent;
        if (!args.isEmpty() && !isStep(args.get(0))) {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), args.get(0));
            for (i = 1; i + 2 < args.size() + 1 && "-e".equals(args.get(i)); i += 3) {
                intent.putExtra(args.get(i + 1), args.get(i + 2));
            }
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        if (!open(intent)) return;
        for (; i < args.size(); i++) {
            step(args.get(i));
            follow();
            if (stack.isEmpty()) return;
            print("after " + args.get(i));
        }
        save();
    }

    private static boolean isStep(String a) {
        return a.startsWith("tap:") || a.startsWith("hold:") || a.startsWith("type:") || a.startsWith("wait:") || a.equals("back")
                || a.equals("allow") || a.startsWith("pick:") || a.startsWith("open:") || a.startsWith("scroll:") || a.equals("card") || a.startsWith("ride:");
    }

    /** Opens the activity the intent names or resolves to, as Android would. */
    @SuppressWarnings("unchecked")
    private boolean open(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        if (c == null) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty() && Arrays.asList(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK, MediaStore.ACTION_IMAGE_CAPTURE,
                    MediaStore.ACTION_VIDEO_CAPTURE).contains(intent.getAction())) {
                system = intent;
                System.out.println("The system's " + intent.getAction() + " screen is open: answer it with pick:FILE[,FILE]");
                return false;
            }
            if (found.isEmpty()) {
                System.out.println("No declared activity answers " + intent);
                return false;
            }
            c = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            intent.setComponent(c);
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println(c.getClassName() + " is not in the build");
            return false;
        }
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent).setup();
        stack.push(ctl);
        StandIns.settle();
        load(ctl.get().getWindow().getDecorView());
        follow();
        print("opened " + c.getClassName());
        return true;
    }

    /** Opens what the current screen started, in the order started, and drops the screens that finished. */
    private void follow() throws Exception {
        while (!stack.isEmpty()) {
            Activity top = stack.peek().get();
            for (Intent started; (started = shadowOf(top).getNextStartedActivity()) != null; ) pending.push(started);
            Intent next = pending.poll();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                allow(top);
                continue;
            }
            if (next != null && (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && next.getComponent() != null
                    && next.getComponent().getClassName().equals(top.getClass().getName())) {
                stack.peek().newIntent(next);
                StandIns.settle();
                System.out.println("== " + top.getClass().getName() + " got a new intent " + next.getExtras());
                continue;
            }
            if (next != null) {
                if (!toRunning(next) && !open(next)) return;
                continue;
            }
            if (!top.isFinishing()) return;
            stack.pop().pause().stop().destroy();
            if (stack.isEmpty()) {
                System.out.println("The app closed its last screen.");
                return;
            }
            try {
                shadowOf(stack.peek().get()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            } catch (NullPointerException notStartedForResult) {
                // no result to hand back
            }
            stack.peek().resume();
            StandIns.settle();
        }
    }

    /**
     * Brings the intent (named or implicit), as Android does for FLAG_ACTIVITY_CLEAR_TOP or launchMode singleTask, to
     * the screen of its class that runs already (the screens above it close): onNewIntent.
     */
    private boolean toRunning(Intent next) throws Exception {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(next, 0);
        ComponentName c = next.getComponent() != null || found.isEmpty() ? next.getComponent()
                : new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        if (c == null || (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0
                && found.stream().noneMatch(r -> r.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)) return false;
        for (ActivityController<? extends Activity> ctl : stack) {
            if (!ctl.get().getClass().getName().equals(c.getClassName())) continue;
            while (stack.peek() != ctl) stack.pop().pause().stop().destroy();
            ctl.pause().newIntent(next.setComponent(c)).resume();
            StandIns.settle();
            return true;
        }
        return false;
    }

    private void step(String s) throws Exception {
        Activity a = stack.peek().get();
        Dialog d = dialog(a);
        View root = (d != null && d.isShowing() ? d.getWindow() : a.getWindow()).getDecorView();
        if (s.equals("card")) {
            if (!Card.tap(a)) System.out.println("This screen doesn't listen for cards.");
        } else if (s.startsWith("ride:")) {
            Map<String, Object> bill = StandIns.stub().module(QrModule.class).scan(Screens.code(byId(root, "qr_image")), s.substring(5));
            System.out.println("  [bus reader " + s.substring(5) + "] " + (bill == null ? "code refused" : "fare " + bill.get("amount") + " fen, status " + bill.get("status")));
        } else if (s.equals("back")) {
            if (d != null) d.onBackPressed();
            else {
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (s.startsWith("wait:")) {
            StandIns.sleep(Math.min(Long.parseLong(s.substring(5)), 1000));
            ShadowLooper.idleMainLooper(Long.parseLong(s.substring(5)), java.util.concurrent.TimeUnit.MILLISECONDS);
            SystemClock.sleep(0);
        } else if (s.startsWith("hold:")) {
            View v = byId(root, s.substring(5));
            if (v == null) v = byText(root, s.substring(5));
            if (v == null) throw new IllegalArgumentException("nothing to hold: " + s.substring(5));
            click(v, true);
        } else if (s.startsWith("tap:")) {
            View v = byId(root, s.substring(4));
            if (v == null) v = byText(root, s.substring(4));
            int item = a.getResources().getIdentifier(s.substring(4), "id", a.getPackageName());
            if (v != null) click(v, false);
            else if (!tapMarker(root, s.substring(4))) {
                if (item == 0) throw new IllegalArgumentException("nothing to tap: " + s.substring(4));
                shadowOf(a).clickMenuItem(item);
            }
        } else if (s.startsWith("type:")) {
            int eq = s.indexOf('=');
            View v = byId(root, s.substring(5, eq));
            if (v == null) v = byHint(root, s.substring(5, eq));
            int framework = root.getResources().getIdentifier(s.substring(5, eq), "id", "android");
            if (v == null && framework != 0) v = root.findViewById(framework);
            if (v instanceof DatePicker) {
                LocalDate day = LocalDate.parse(s.substring(eq + 1));
                ((DatePicker) v).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            } else if (v instanceof TimePicker) {
                LocalTime at = LocalTime.parse(s.substring(eq + 1));
                ((TimePicker) v).setHour(at.getHour());
                ((TimePicker) v).setMinute(at.getMinute());
            } else if (!(v instanceof TextView)) throw new IllegalArgumentException("no text view " + s.substring(5, eq));
            else ((TextView) v).setText(read(s.substring(eq + 1)));
        } else if (s.startsWith("scroll:")) {
            View v = byId(root, s.substring(7));
            if (v == null) throw new IllegalArgumentException("nothing to scroll: " + s.substring(7));
            v.scrollBy(0, Math.max(1, v.getHeight()));
        } else if (s.startsWith("open:")) {
            open(new Intent().setClassName(a, s.substring(5)));
        } else if (s.equals("allow")) {
            if (shadowOf(a).getLastRequestedPermission() == null) throw new IllegalArgumentException("no permission asked");
            allow(a);
        } else if (s.startsWith("pick:") && system == null && s.contains("=")) {
            int eq = s.indexOf('=');
            View v = byId(root, s.substring(5, eq));
            if (v instanceof NumberPicker) ((NumberPicker) v).setValue(Integer.parseInt(s.substring(eq + 1)));
            else ((AdapterView<?>) v).setSelection(Integer.parseInt(s.substring(eq + 1)));
        } else if (s.startsWith("pick:")) {
            Intent data = new Intent();
            Uri out = system.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            String[] files = s.substring(5).split(",");
            for (String f : files) {
                Uri uri = Uri.fromFile(new File(f).getAbsoluteFile());
                if (out != null) {
                    // the camera writes where the app asked, through the app's file provider
                    try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
                        Files.copy(new File(f).toPath(), o);
                    }
                } else if (files.length == 1) {
                    data.setData(uri);
                } else if (data.getClipData() == null) {
                    data.setClipData(ClipData.newRawUri("", uri));
                } else {
                    data.getClipData().addItem(new ClipData.Item(uri));
                }
            }
            shadowOf(a).receiveResult(system, Activity.RESULT_OK, data);
            system = null;
        }
        StandIns.settle();
        ShadowLooper.idleMainLooper(Duration.ofMillis(100).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        StandIns.settle();
        endSlides(a.getWindow().getDecorView());
        d = ShadowDialog.getLatestDialog();
        load((d != null && d.isShowing() ? d.getWindow() : a.getWindow()).getDecorView());
    }

    /** What the person reads off their phone (sms:PHONE: the last code texted to it) or off the image captcha (captcha). */
    private static String read(String text) throws Exception {
        if (text.equals("captcha")) return StandIns.stub().module(LoginModule.class).lastCaptcha();
        if (!text.startsWith("sms:")) return text;
        String bank = StandIns.stub().module(QrModule.class).smsCode(text.substring(4));
        return bank != null ? bank : StandIns.stub().module(LoginModule.class).smsCode(text.substring(4));
    }

    /** The browser's part: the page a web view was asked for has loaded, where the stand-in serves it. */
    private void load(View v) throws Exception {
        if (v instanceof WebView) {
            WebView w = (WebView) v;
            String url = w.getUrl();
            if (url == null || url.equals(loaded.get(w)) || !url.startsWith(StandIns.server())) return;
            loaded.put(w, url);
            pages.remove(w);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() == 200) {
                pages.put(w, new String(c.getInputStream().readAllBytes(), "UTF-8").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
                if (shadowOf(w).getWebViewClient() != null) shadowOf(w).getWebViewClient().onPageFinished(w, url);
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) load(((ViewGroup) v).getChildAt(i));
    }

    private static View byId(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        View shown = id == 0 ? null : shownById(root, id);
        return shown != null || id == 0 ? shown : root.findViewById(id);
    }

    /** The first view with that id that is on screen (ids repeat in compound views and list rows). */
    private static View shownById(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shownById(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    private static boolean titled(AMap map, String title) {
        for (Marker m : map.getMapScreenMarkers()) if (title.equals(m.getTitle())) return true;
        return false;
    }

    /** Pagers slide to their page (their slide's frames, up to 600 ms of them). */
    private static void endSlides(View v) {
        for (int i = 0; i < 6 && v instanceof ViewPager; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            v.computeScroll();
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) endSlides(((ViewGroup) v).getChildAt(i));
    }

    /** A page of a ViewPager other than the one shown. */
    private static boolean offPage(View v) {
        return v.getParent() instanceof ViewPager && v.getLeft() != ((View) v.getParent()).getScrollX();
    }

    /** The text field showing that hint (fields with no id name). */
    private static View byHint(View v, String hint) {
        if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byHint(((ViewGroup) v).getChildAt(i), hint);
                if (f != null) return f;
            }
        return null;
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (offPage(v)) return null;
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The person allows what the screen asked for. */
    private static void allow(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        System.out.println("  (allowed " + String.join(", ", r.requestedPermissions) + ")");
        StandIns.settle();
    }

    /**
     * A tap on a view (held: a long press), as a finger's: on the view that takes touches there (the view, else the
     * one under its middle, a banner's page, else the first up the tree) or on the list row that holds it. A disabled
     * view takes it and does nothing; a press held where no long press is taken is a tap.
     */
    private static void click(View v, boolean hold) {
        if (v instanceof MapView) {
            touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
            return;
        }
        View under = v.isClickable() ? v : under(v, v.getWidth() / 2f, v.getHeight() / 2f);
        for (View c = under != null ? under : v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.isClickable() || c.isLongClickable()) {
                if (!c.isEnabled()) System.out.println("  (the view there is disabled: the tap does nothing)");
                else if (!hold || !c.isLongClickable() || !c.performLongClick()) c.performClick();
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int at = list.getPositionForView(c);
                AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
                if (!hold || l == null || !l.onItemLongClick(list, c, at, list.getItemIdAtPosition(at))) list.performItemClick(c, at, list.getItemIdAtPosition(at));
                return;
            }
        }
        System.out.println("  (nothing there takes a tap)");
    }

    /** The view taking touches that a finger at x,y of v lands on (the top one of v's shown children there), or null. */
    private static View under(View v, float x, float y) {
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View c = ((ViewGroup) v).getChildAt(i);
            float cx = x + v.getScrollX() - c.getLeft(), cy = y + v.getScrollY() - c.getTop();
            View f = c.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight() ? under(c, cx, cy) : null;
            if (f != null) return f;
        }
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap on the map marker with that title: on its info window where that is shown, else on it (after zooming out to
     * find it where it is off the screen), zoomed in close where a marker of another title lies under the finger too. */
    private static boolean tapMarker(View v, String title) {
        if (v instanceof MapView) {
            AMap map = ((MapView) v).getMap();
            Projection pr = map.getProjection();
            float r = 24 * v.getResources().getDisplayMetrics().density;
            for (float zoom = 18; zoom >= 3 && !titled(map, title); zoom -= 3) map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
            Marker m = null;
            for (Marker o : map.getMapScreenMarkers()) if (title.equals(o.getTitle()) && (m == null || o.isInfoWindowShown())) m = o;
            if (m != null) {
                Point p = pr.toScreenLocation(m.getPosition());
                if (!m.isInfoWindowShown() && map.getMapScreenMarkers().stream().map(o -> title.equals(o.getTitle()) ? null : pr.toScreenLocation(o.getPosition()))
                        .anyMatch(q -> q != null && Math.hypot(q.x - p.x, q.y - p.y) <= r))
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(m.getPosition(), 18));
                Point at = pr.toScreenLocation(m.getPosition());
                touch(v, at.x, at.y - (m.isInfoWindowShown() ? 3 : 1) * r);
                return true;
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapMarker(((ViewGroup) v).getChildAt(i), title)) return true;
        return false;
    }

    /** The newest of the screen's dialogs showing, or null. */
    private static Dialog dialog(Activity a) {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c != a && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c == a) top = d;
        }
        return top;
    }

    private void print(String what) {
        Activity a = stack.peek().get();
        System.out.println("== " + what + ": screen " + a.getClass().getName());
        StringBuilder b = new StringBuilder();
        texts(a.getWindow().getDecorView(), b);
        Dialog d = dialog(a);
        if (d != null && d.isShowing()) {
            b.append("  [dialog]\n");
            texts(d.getWindow().getDecorView(), b);
        }
        Toast t = ShadowToast.getLatestToast();
        if (t != shownToast && (shownToast = t) != null)
            b.append("  [toast] ").append(t.getView() instanceof TextView ? ((TextView) t.getView()).getText() : ShadowToast.getTextOfLatestToast()).append('\n');
        System.out.print(b);
    }

    private static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (offPage(v)) return;
        if (v instanceof WebView && ((WebView) v).getUrl() == null && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null)
            b.append("  [web page: ").append(shadowOf((WebView) v).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ").trim()).append("]\n");
        else if (v instanceof WebView) b.append("  [web page ").append(((WebView) v).getUrl())
                .append(pages.containsKey(v) ? ": " + pages.get(v) : "").append("]\n");
        if (v instanceof ImageView && v.getContentDescription() != null) b.append("  [").append(v.getContentDescription()).append("]\n");
        if (v instanceof MapView)
            for (Marker m : ((MapView) v).getMap().getMapScreenMarkers())
                b.append("  [map marker ").append(m.getTitle()).append(m.isInfoWindowShown() ? " (info window open)" : "").append("]\n");
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 || !(v instanceof EditText) ? t.getText() : "(" + t.getHint() + ")";
            if (s != null && s.length() > 0) {
                String id = v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? "" : "#" + v.getResources().getResourceEntryName(v.getId()) + " ";
                b.append("  ").append(id).append(s.toString().replace('\n', ' ')).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), b);
        }
    }

    private void save() throws Exception {
        View root = stack.peek().get().getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File(System.getProperty("ccelt.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the screen to " + f.getAbsolutePath());
    }
}
