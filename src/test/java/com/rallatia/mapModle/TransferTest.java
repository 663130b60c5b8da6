/*
 * Drives transfer planning under Robolectric, following each started intent by hand from screen to
 * screen. In every test the route screen is opened, start and end are set through pick, which
 * opens the search screen, types a name, takes row 0 and hands the result back. From there the
 * tests follow the plans screen and a plan's steps, or check the toast for equal ends. setUp fixes
 * location and clock through MapTests.at, and tearDown clears those system properties so the next
 * test class does not inherit them. StandIns.settle after a step lets the stub server's replies
 * arrive before anything is read.
 */
package com.rallatia.mapModle;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.rallatia.ccelt.Activity.Xuanzeluxian_listview_activity;
import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.bean.SchemeBusStep;
import com.rallatia.mapModle.page.switchBus.LineDetailActivity;
import com.rallatia.mapModle.page.switchBus.SwichRouteDetailActivity;
import com.rallatia.mapModle.page.switchBus.SwitchRouteActivity;
import com.rallatia.mapModle.page.switchBus.SwitchRouteDetailFragment;
import com.rallatia.mapModle.page.switchBus.SwitchSearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import stub.server.BusModule;
import stub.server.Json;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Transfer planning: start and end picked by search, the plans between them, a plan's steps; the
 * searches kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    @Before
    public void setUp() throws Exception {
        // The same point and morning time are used by the waiting-for-bus tests, so both read the
        // stub server's data for one scene.
        MapTests.at("25.042,102.71", "08:05");
    }

    @After
    public void tearDown() {
        // Clears only the location and clock properties; the permissions granted in setUp are not
        // revoked here.
        MapTests.reset();
    }

    /** Picks a place by typing its name in the search screen the route screen opened. */
    private static void pick(SwitchRouteActivity route, int field, String place) {
        // The click makes the route screen start the search screen for the given field, so the
        // field id decides whether start or end is filled.
        route.findViewById(field).performClick();
        // Peeked, not taken, so the intent stays queued for MapTests.next; the same intent is the
        // request that the result must answer below.
        Intent asked = shadowOf(route).peekNextStartedActivity();
        // Builds the started search screen from that queued intent, so it runs as if the route
        // screen had launched it.
        SwitchSearchActivity search = MapTests.next(route, SwitchSearchActivity.class);
        ((EditText) search.findViewById(R.id.huancheng_sousuo_edit)).setText(place);
        // Lets the search results load before row 0 is clicked; without it the list may still be
        // empty.
        StandIns.settle();
        // Row 0 is the first match for the typed name; the click makes the search screen set its
        // result intent.
        shadowOf((ListView) search.findViewById(R.id.huancheng_list)).performItemClick(0);
        // Robolectric does not return results on its own, so the search screen's result is handed
        // to the route screen against the intent it started.
        shadowOf(route).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    @Test
    public void aPlanBetweenTwoStations() throws Exception {
        SwitchRouteActivity route = MapTests.open(SwitchRouteActivity.class, new Intent());
        pick(route, R.id.huancheng_layout1, "西站");
        pick(route, R.id.huancheng_layout2, "北站");
        // Once both ends are set, the route screen has started the plans screen, which is opened
        // from that intent.
        SwichRouteDetailActivity plans = MapTests.next(route, SwichRouteDetailActivity.class);
        StandIns.settle();
        ListView list = plans.findViewById(R.id.luxian_list);
        // The stub server yields a single plan here, and its row reads 1路 then 2路.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1路 > 2路", ((TextView) list.getChildAt(0).findViewById(R.id.buss_list_text1)).getText().toString());

        shadowOf(list).performItemClick(0);
        LineDetailActivity plan = MapTests.next(plans, LineDetailActivity.class);
        ListView steps = plan.findViewById(R.id.bus_segment_list);
        // The plan has four step rows; item 2 is the second ride, from 青年路口 to 北站.
        assertEquals(4, steps.getAdapter().getCount());
        SchemeBusStep ride = (SchemeBusStep) steps.getAdapter().getItem(2);
        assertEquals("青年路口 → 北站", ride.getBusLine().getDepartureBusStation().getBusStationName() + " → "
                + ride.getBusLine().getArrivalBusStation().getBusStationName());

        // A fresh route screen must show the search just made at the top of its history, so the
        // pair is stored on the device and not in the screen.
        SwitchRouteActivity later = MapTests.open(SwitchRouteActivity.class, new Intent());
        ListView history = later.findViewById(R.id.huancheng_lishi_listview);
        assertEquals("西站 → 北站", ((TextView) history.getChildAt(0).findViewById(R.id.bus_line_station_name2)).getText().toString());
    }

    @Test
    public void eachLineThatAStepOffersIsAskedAboutOnItsOwn() throws Exception {
        SwitchRouteActivity route = MapTests.open(SwitchRouteActivity.class, new Intent());
        pick(route, R.id.huancheng_layout1, "西站");
        pick(route, R.id.huancheng_layout2, "北站");
        SwichRouteDetailActivity plans = MapTests.next(route, SwichRouteDetailActivity.class);
        StandIns.settle();
        shadowOf((ListView) plans.findViewById(R.id.luxian_list)).performItemClick(0);
        // The click's intent carries the search result under "bus_result"; the test takes it so it
        // can alter the steps before passing it back in.
        BusRouteResult result = shadowOf(plans).getNextStartedActivity().getParcelableExtra("bus_result");
        List<BusStep> steps = result.getPaths().get(0).getSteps();
        // The first ride's step offers the second ride's line as well, as the map search may.
        steps.get(0).getBusLines().add(steps.get(1).getBusLine());
        // The stub server serves every request, so its handler is swapped only for this call and
        // restored below.
        StubServer server = StandIns.stub();
        List<String> asked = new ArrayList<>();
        // Records each request's "param" and echoes it back as the data, so the screen still gets
        // a reply it can use.
        server.on("bus/comparestation", r -> {
            asked.add(r.param("param"));
            return StubServer.ok(Json.map("data", Json.parse(r.param("param"))));
        });
        try {
            ((SwitchRouteDetailFragment) plans.getSupportFragmentManager().getFragments().get(0)).onBusRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
            StandIns.settle();
        } finally {
            // Re-registering BusModule in finally puts the normal handler back even if the search
            // handling throws.
            server.module(BusModule.class).register(server);
        }
        // The first request must name 1路, the step's own line.
        assertTrue(asked.get(0).contains("\"lineName\":\"1路\""));
    }

    @Test
    public void bothListsOfPlansSurviveARotation() throws Exception {
        SwitchRouteActivity route = MapTests.open(SwitchRouteActivity.class, new Intent());
        pick(route, R.id.huancheng_layout1, "西站");
        pick(route, R.id.huancheng_layout2, "北站");
        // An intent in the older screen's form: start 我的位置, end 北站, and the device coordinates as
        // strings.
        Intent older = new Intent().putExtra("qidian", "我的位置").putExtra("zhongdian", "北站")
                .putExtra("latitude", "25.042").putExtra("longitude", "102.71");
        // Both screens go through setup, settle, recreate and settle; the count checked afterwards
        // shows each list is rebuilt after recreation.
        for (ActivityController<?> screen : Arrays.asList(Robolectric.buildActivity(SwichRouteDetailActivity.class, shadowOf(route).getNextStartedActivity()),
                Robolectric.buildActivity(Xuanzeluxian_listview_activity.class, older))) {
            screen.setup();
            StandIns.settle();
            screen.recreate();
            StandIns.settle();
            assertEquals(1, ((ListView) ((Activity) screen.get()).findViewById(R.id.luxian_list)).getAdapter().getCount());
        }
    }

    @Test
    public void startAndEndMustDiffer() throws Exception {
        SwitchRouteActivity route = MapTests.open(SwitchRouteActivity.class, new Intent());
        pick(route, R.id.huancheng_layout1, "西站");
        // The same place picked for both ends must bring up the toast checked below.
        pick(route, R.id.huancheng_layout2, "西站");
        assertEquals("起点和终点不能一致，请重新输入", ShadowToast.getTextOfLatestToast());
    }
}
