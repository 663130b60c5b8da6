/*
 * Robolectric tests of the app's start and home screens: the splash sends a first run to the guide
 * and later runs to the main screen after a delay, back during the splash cancels that, the main
 * screen's pages and bottom bar stay in step, the news list opens an item's web page, the daily
 * check-in adds points once, and a session the server no longer knows leads to the login. The
 * "isRun" flag in the "eltevo" preferences tells a first run from later ones. main builds and
 * settles MainActivity and is reused by HomeRulesTest.
 */
package com.rallatia.ccelt;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.login.Login;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.Activity.QiDongActivity;
import com.rallatia.ccelt.Activity.gerenzhongxin.Yindao_activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandIns;
import stub.server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home jobs: first and later starts, the news, the daily check-in, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    @Before
    public void setUp() throws Exception {
        StandIns.server();
    }

    /**
     * Builds MainActivity through resume and settles; HomeRulesTest calls it too.
     */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.settle();
        return main;
    }

    @Test
    public void firstRunShowsTheGuideWhichGoesOnToMain() {
        QiDongActivity splash = Robolectric.buildActivity(QiDongActivity.class).setup().get();
        // With no isRun flag the splash starts the guide at once, with no clock advance.
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(Yindao_activity.class.getName(), guide.getComponent().getClassName());
        Yindao_activity yindao = Robolectric.buildActivity(Yindao_activity.class, guide).setup().get();
        yindao.findViewById(R.id.yindao_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(yindao).getNextStartedActivity().getComponent().getClassName());
        // Leaving the guide stores isRun true, which makes later starts take the splash path.
        assertTrue(yindao.getSharedPreferences("eltevo", Context.MODE_PRIVATE).getBoolean("isRun", false));
    }

    @Test
    public void laterRunsShowTheSplashThenMainOnTheHomeTab() {
        // apply updates the in-memory preferences at once, so the splash reads isRun true.
        RuntimeEnvironment.getApplication().getSharedPreferences("eltevo", Context.MODE_PRIVATE).edit().putBoolean("isRun", true).apply();
        QiDongActivity splash = Robolectric.buildActivity(QiDongActivity.class).setup().get();
        // Nothing has started at 2400 ms; 100 ms more, 2500 ms in all, and main has started, so
        // the splash delay falls in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = main();
        ViewPager pager = main.findViewById(R.id.fragment_viewpager);
        RadioGroup bar = main.findViewById(R.id.layout_bottom);
        // Main opens on page 1 with the home button checked; mine moves to page 2, and setting
        // page 0 checks qrcode, so pager and bar follow each other both ways.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.title_home, bar.getCheckedRadioButtonId());
        main.findViewById(R.id.mine).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(R.id.qrcode, bar.getCheckedRadioButtonId());

        // One back press only shows the press-again toast; main stays open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        RuntimeEnvironment.getApplication().getSharedPreferences("eltevo", Context.MODE_PRIVATE).edit().putBoolean("isRun", true).apply();
        ActivityController<QiDongActivity> c = Robolectric.buildActivity(QiDongActivity.class).setup();
        // Back at 1000 ms finishes the splash; after destroy, 2000 ms more passes the 2500 ms
        // mark, yet no screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void newsListOpensANewsItemsPage() {
        MainActivity main = main();
        main.findViewById(R.id.bus_news).performClick();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StandIns.settle();
        RecyclerView list = news.findViewById(R.id.new_list);
        // The server's news list holds three items.
        assertEquals(3, list.getAdapter().getItemCount());
        // Measure and layout give the RecyclerView bounds so it binds view holders; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        NewsDetailWebActivity detail = Robolectric.buildActivity(NewsDetailWebActivity.class,
                shadowOf(news).getNextStartedActivity()).setup().get();
        StandIns.settle();
        WebView page = detail.findViewById(R.id.webview);
        // The detail page loads its HTML through loadDataWithBaseURL, and the check looks for a
        // phrase of the chosen item's body.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("绑定银联信用卡后"));
    }

    @Test
    public void checkInOncePerDayAddsPoints() throws Exception {
        // loggedIn returns the server's user record, whose profile is read at the end.
        Users.User u = StandIns.loggedIn("13800000033");
        MainActivity main = main();
        main.findViewById(R.id.mine).performClick();
        StandIns.settle();
        TextView sign = main.findViewById(R.id.sign);
        assertEquals("签到", sign.getText().toString());
        // The first click turns the label to signed and shows 5 points; a second click the same
        // day leaves the server's integral at "5".
        sign.performClick();
        StandIns.settle();
        assertEquals("已签到", sign.getText().toString());
        assertEquals("积分：5", ((TextView) main.findViewById(R.id.integer)).getText().toString());
        sign.performClick();
        StandIns.settle();
        assertEquals("5", u.profile.get("integral"));
    }

    @Test
    public void anExpiredSessionLeadsToTheLogin() throws Exception {
        Users.User u = StandIns.loggedIn("13800000044");
        // The app keeps its login while the server no longer has this user.
        StandIns.stub().users.remove(u);
        MainActivity main = main();
        main.findViewById(R.id.mine).performClick();
        StandIns.settle();
        main.findViewById(R.id.sign).performClick();
        StandIns.settle();
        // Null and empty both pass, so this only requires that no user id remains.
        assertEquals("", TokenSavemanager.userId() == null ? "" : TokenSavemanager.userId());
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !"eltevo://www.login.com".equals(String.valueOf(next.getData()))) next = shadowOf(main).getNextStartedActivity();
        // The URI is resolved through the package manager, checking that it maps to Login.
        assertEquals(Login.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, 0).activityInfo.name);
    }
}
