package standin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The start's run under Robolectric (see {@link Start}); not a test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Toast shownToast;

    @Test
    public void run() throws Exception {
        String joined = System.getProperty("ccelt.start.args", "");
        List<String> args = Arrays.asList(joined.isEmpty() ? new String[0] : joined.split("\u0001"));
        StandIns.server();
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
            print("after " + args.get(i));
        }
        save();
    }

    private static boolean isStep(String a) {
        return a.startsWith("tap:") || a.startsWith("type:") || a.startsWith("wait:") || a.equals("back");
    }

    /** Opens the activity the intent names or resolves to, as Android would. */
    @SuppressWarnings("unchecked")
    private boolean open(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        if (c == null) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("No declared activity answers " + intent + " (the launcher can't run until MainActivity's"
                        + " whole closure is in the build; name a screen instead)");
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
        follow();
        print("opened " + c.getClassName());
        return true;
    }

    /** Opens what the current screen started, and drops the screens that finished. */
    private void follow() throws Exception {
        while (!stack.isEmpty()) {
            Activity top = stack.peek().get();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                if (!open(next)) return;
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

    private void step(String s) {
        Activity a = stack.peek().get();
        View root = a.getWindow().getDecorView();
        if (s.equals("back")) {
            a.onBackPressed();
        } else if (s.startsWith("wait:")) {
            StandIns.sleep(Math.min(Long.parseLong(s.substring(5)), 1000));
            ShadowLooper.idleMainLooper(Long.parseLong(s.substring(5)), java.util.concurrent.TimeUnit.MILLISECONDS);
            SystemClock.sleep(0);
        } else if (s.startsWith("tap:")) {
            View v = byId(a, s.substring(4));
            if (v == null) v = byText(root, s.substring(4));
            if (v == null) throw new IllegalArgumentException("nothing to tap: " + s.substring(4));
            v.performClick();
        } else if (s.startsWith("type:")) {
            int eq = s.indexOf('=');
            View v = byId(a, s.substring(5, eq));
            if (!(v instanceof TextView)) throw new IllegalArgumentException("no text view " + s.substring(5, eq));
            ((TextView) v).setText(s.substring(eq + 1));
        }
        StandIns.settle();
        ShadowLooper.idleMainLooper(Duration.ofMillis(100).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        StandIns.settle();
    }

    private static View byId(Activity a, String name) {
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        return id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void print(String what) {
        Activity a = stack.peek().get();
        System.out.println("== " + what + ": screen " + a.getClass().getName());
        StringBuilder b = new StringBuilder();
        texts(a.getWindow().getDecorView(), b);
        Toast t = ShadowToast.getLatestToast();
        if (t != shownToast && (shownToast = t) != null) b.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        System.out.print(b);
    }

    private static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof WebView) b.append("  [web page ").append(((WebView) v).getUrl()).append("]\n");
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 || !(v instanceof EditText) ? t.getText() : "(" + t.getHint() + ")";
            if (s != null && s.length() > 0) {
                String id = v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId()) + " ";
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
