/*
 * These tests walk through the custom-bus screens the way the router links them. Each next screen
 * is built by Robolectric from the intent the previous one started, and start() checks that
 * intent's target class first. settle() moves the main looper on by 100 ms before
 * StandIns.settle(), so delayed posts get to run. back() hands a child screen's result to its
 * parent. searched() and detail() reach a line's ticket list and its detail page. The tests check
 * line names from the adapter's ticket list, markers on the map, and the last entries in
 * AnkoBusModule's orders and advices.
 */
package com.rallatia.custombus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.Marker;
import com.braterio.router_api.router.DRouter;
import com.google.android.material.tabs.TabLayout;
import com.rallatia.custombus.CustombusDataManagement.Ticket;
import com.rallatia.custombus.CustombusLayout.CustomBusSelectLocalLayout;
import com.rallatia.custombus.CustombusLayout.CustomTicketDetailLayout;
import com.rallatia.custombus.CustombusLayout.CustombusMainLayout;
import com.rallatia.custombus.CustombusLayout.CustombusTicketListAdapter;
import com.rallatia.custombus.CustombusLayout.CustombusTicketListLayout;
import com.rallatia.operationModle.custom__bus.subscribe.ChooseDataActivity;
import com.rallatia.operationModle.custom__bus.subscribe.ChooseTimeActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import net.sourceforge.simcpux.payManager.PayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIns;
import stub.server.AnkoBusModule;
import stub.server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Anko custom-bus jobs, through the screens as the router joins them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustombusJobsTest {
    @Before
    public void setUp() throws Exception {
        StandIns.server();
    }

    static void settle() {
        // Runs the main-looper tasks posted up to 100 ms ahead; a plain idle would leave delayed
        // posts waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StandIns.settle();
    }

    /** Builds the screen the activity started last. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        return start(type, shadowOf(from).getNextStartedActivity());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails with a clear message when no screen was started, instead of failing later inside
        // buildActivity.
        assertNotNull("nothing opened", intent);
        // Checks the target class, so a screen that opens something else fails here instead of
        // being built as the wrong type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return a;
    }

    /** Taps the view showing text, or the nearest clickable view holding it. */
    static void tapText(Activity a, String text) {
        // Climbs from the matching text to the first clickable ancestor, because rows usually take
        // the click rather than their TextViews.
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    static View find(View v, String text) {
        // Depth-first search that returns the first TextView whose text exactly equals the given
        // text. contentEquals also matches when getText returns a Spanned rather than a String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static List<String> lines(Activity a) {
        List<String> names = new ArrayList<>();
        RecyclerView rows = a.findViewById(R.id.recyclerview);
        // Reads names from the adapter's tickets, not from row views, so rows not laid out on
        // screen are counted too.
        for (Ticket t : ((CustombusTicketListAdapter) rows.getAdapter()).getTickets()) names.add(t.getLineName());
        return names;
    }

    /** Hands the finished screen's result back to the screen that opened it. */
    static void back(Activity to, Activity from) {
        // Passes along the child's own starting intent together with its result code and result
        // intent, so the parent gets the result of the request it made.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** The ticket list the main screen opens for a line search. */
    static CustombusTicketListLayout searched(String key) {
        Bundle b = new Bundle();
        // Mode 1 with a key opens the list as a line search, as the main screen does.
        b.putInt("mode", 1);
        b.putString("key", key);
        // Navigates from the application context, so the started intent is read from the
        // application's shadow.
        DRouter.navigator("/custombus/CustomBusTicket").setBundle(b).navigateTo(RuntimeEnvironment.getApplication());
        return start(CustombusTicketListLayout.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static CustomTicketDetailLayout detail(CustombusTicketListLayout list) {
        ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        return opened(list, CustomTicketDetailLayout.class);
    }

    @Test
    public void lineSearchedByNameIsListed() {
        DRouter.navigator("/custombus/main").navigateTo(RuntimeEnvironment.getApplication());
        CustombusMainLayout main = start(CustombusMainLayout.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();
        ((TextView) main.findViewById(R.id.editview)).setText("大学城");
        tapText(main, "查 询");
        // "大学城" matches only the one line in the server data.
        assertEquals(List.of("大学城—会展中心通勤班车"), lines(opened(main, CustombusTicketListLayout.class)));
    }

    @Test
    public void theListKeepsItsSearchCardForASearchOfItsOwn() {
        // The list opened by a search still shows its own search card, so it can search again
        // without going back.
        CustombusTicketListLayout list = searched("大学城");
        assertTrue(find(list.getWindow().getDecorView(), "查 询").isShown());
        ((TextView) list.findViewById(R.id.editview)).setText("机场");
        tapText(list, "查 询");
        // A second search on the same list replaces its lines in place.
        assertEquals(List.of("西山公园—机场路口机场班车"), lines(list));
    }

    @Test
    public void linesNearAPickedPlaceAreListed() {
        // Set for this test only and cleared in finally, so later tests in the same JVM don't
        // inherit it.
        System.setProperty("ccelt.location", "25.065,102.685");
        try {
            CustombusMainLayout main = start(CustombusMainLayout.class, new Intent(RuntimeEnvironment.getApplication(), CustombusMainLayout.class));
            main.findViewById(R.id.cardview1).performClick();
            CustomBusSelectLocalLayout pick = opened(main, CustomBusSelectLocalLayout.class);
            tapText(pick, "大学城");
            // The picked place's result comes back to the main screen and is shown in text1.
            back(main, pick);
            assertEquals("大学城", ((TextView) main.findViewById(R.id.text1)).getText().toString());
            tapText(main, "查 询");
            assertEquals(List.of("大学城—会展中心通勤班车"), lines(opened(main, CustombusTicketListLayout.class)));
        } finally {
            System.clearProperty("ccelt.location");
        }
    }

    @Test
    public void ticketForAPickedDateAndClassIsOrderedNotPaid() throws Exception {
        // Builds a phone number from "137" plus the last eight digits of nanoTime. For example,
        // nanoTime …123456789 gives "13723456789". That gives a fresh user, so the last stored
        // order can be checked against this user's id.
        Users.User user = StandIns.loggedIn(String.format("137%08d", System.nanoTime() % 100000000L));
        CustomTicketDetailLayout detail = detail(searched("大学城"));
        detail.findViewById(R.id.bottombutton).performClick();
        ((View) detail.findViewById(R.id.value1).getParent()).performClick();
        ChooseDataActivity date = opened(detail, ChooseDataActivity.class);
        // Item 1 is the date expected below: tomorrow.
        shadowOf((ListView) date.findViewById(com.rallatia.ccelt.R.id.chuxingriqi_list)).performItemClick(1);
        back(detail, date);
        ((View) detail.findViewById(R.id.value2).getParent()).performClick();
        ChooseTimeActivity time = opened(detail, ChooseTimeActivity.class);
        // Item 0 is the "07:20" departure expected below.
        shadowOf((ListView) time.findViewById(com.rallatia.ccelt.R.id.chuxingshijian_list)).performItemClick(0);
        back(detail, time);
        ((CheckBox) detail.findViewById(R.id.checkBox)).setChecked(true);
        detail.findViewById(R.id.bottombutton).performClick();
        Intent outcome = null;
        // Polls for up to 100 settles, each moving the looper 100 ms, until the detail screen
        // starts its payment outcome.
        for (int i = 0; i < 100 && outcome == null; i++) {
            settle();
            outcome = shadowOf(detail).getNextStartedActivity();
        }
        // The outcome carries ERR_SENT_FAILED, and the order below stays in state 0, unpaid.
        assertEquals(BaseResp.ErrCode.ERR_SENT_FAILED, outcome.getIntExtra(PayManager.INTENT_PARAM_WX_CODE, 0));
        List<Map<String, Object>> orders = StandIns.stub().module(AnkoBusModule.class).orders;
        // New orders are appended, so the last one is this test's.
        Map<String, Object> order = orders.get(orders.size() - 1);
        // The expected fields are user, line BC1, tomorrow's ISO date, class 07:20, and state 0.
        assertEquals(List.of(user.id, "BC1", LocalDate.now().plusDays(1).toString(), "07:20", 0),
                List.of(order.get("userId"), order.get("lineId"), order.get("date"), order.get("classes"), order.get("state")));
    }

    @Test
    public void lineDetailMarksTheEndsOfItsTrackAndDrawsIt() {
        CustomTicketDetailLayout detail = detail(searched("定制"));
        List<String> ends = new ArrayList<>();
        // Each marker is recorded as its title plus its latitude, in the order the map returns
        // them.
        for (Marker m : detail.getAMap().getMapScreenMarkers()) ends.add(m.getTitle() + " " + m.getPosition().latitude);
        // The track's two ends carry two markers each: one titled "起点：/终点：" with the stop name,
        // and one titled plain "起点"/"终点". They sit at latitudes 25.0595 and 25.057.
        assertEquals(List.of("起点：莲花池 25.0595", "终点：东华小区 25.057", "起点 25.0595", "终点 25.057"), ends);
    }

    @Test
    public void adviceOnALineReachesTheServer() throws Exception {
        Users.User user = StandIns.loggedIn(String.format("136%08d", System.nanoTime() % 100000000L));
        CustomTicketDetailLayout detail = detail(searched("定制"));
        detail.findViewById(R.id.advice).performClick();
        detail.getInputServer().setText("早上加一班");
        ((AlertDialog) detail.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("提交成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> advices = StandIns.stub().module(AnkoBusModule.class).advices;
        Map<String, Object> advice = advices.get(advices.size() - 1);
        // The last advice holds this user, line DZ1 and the typed text.
        assertEquals(List.of(user.id, "DZ1", "早上加一班"), List.of(advice.get("userId"), advice.get("lineId"), advice.get("advice")));
    }
}
