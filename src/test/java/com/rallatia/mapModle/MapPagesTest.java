/*
 * These tests cover the wait-for-bus map pages and the point picker. Each page is opened with
 * MapTests.open after setUp places the device and clock, and tearDown resets that placement. The
 * tests drive the search-radius dialog, station rows of a line, the line search and its saved
 * history, and taps on the map. They then check buttons, list adapters, started intents and result
 * intents. MapTests also supplies what is compared against: marker titles and the number of
 * stations with buses.
 */
package com.rallatia.mapModle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.waitBus.WaitLineDetailActivity;
import com.rallatia.mapModle.page.waitBus.WaitMapActivity;
import com.rallatia.mapModle.page.waitBus.WaitSearchActivity;
import com.rallatia.mapModle.utilPage.SelectPointInMapPage;
import com.rallatia.mapModle.utilPage.WalkPlanPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.StandIns;
import stub.server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the map pages rest on: the search radius, a chosen station's buses, searches kept on the
 * device, the walk to an order's station, a point picked on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPagesTest {
    @Before
    public void setUp() throws Exception {
        MapTests.at("25.042,102.71", "08:05");
    }

    @After
    public void tearDown() {
        MapTests.reset();
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aWiderRadiusFindsFartherStations() {
        WaitMapActivity map = MapTests.open(WaitMapActivity.class, new Intent());
        Button range = map.findViewById(R.id.dengche_ditu_xuanfukuang);
        range.performClick();
        // Item 3 of the radius dialog is the 1000-metre choice, as the button text confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        StandIns.settle();
        assertEquals("1000米", range.getText().toString());
        // containsAll, so extra stations within 1000 m don't fail the test.
        assertTrue(MapTests.titles(map.findViewById(R.id.map)).containsAll(Arrays.asList("人民路口", "青年路口", "东风广场", "南屏街")));
    }

    @Test
    public void aChosenStationShowsTheBusesComingToIt() throws Exception {
        Intent line = new Intent().putExtra("lineName", "1路").putExtra("lineNumber", "L1_0").putExtra("routeDirection", "0");
        WaitLineDetailActivity detail = MapTests.open(WaitLineDetailActivity.class, line);
        ListView stations = detail.findViewById(R.id.xianlu_list);
        // Chooses the eighth station, S08, on line L1_0.
        shadowOf(stations).performItemClick(7);
        StandIns.settle();
        int buses = 0;
        for (int i = 0; i < 8; i++) {
            // Builds each of the first eight rows fresh from the adapter, so rows off screen are
            // checked too.
            View row = stations.getAdapter().getView(i, null, stations);
            if (row.findViewById(R.id.Hisense_bus).getVisibility() == View.VISIBLE) buses++;
        }
        assertTrue(buses > 0);
        // The count of rows showing a bus, up to and including the chosen station, must match
        // MapTests' own count for S08.
        assertEquals(buses, MapTests.stationsWithBuses("L1_0", "S08"));
    }

    @Test
    public void theStationTheDeviceStandsAtIsTheNearest() throws Exception {
        // Moves the device before the page opens, so the nearest station is worked out from this
        // point.
        MapTests.at("25.0405,102.692", "08:05");
        Intent line = new Intent().putExtra("lineName", "1路").putExtra("lineNumber", "L1_0").putExtra("routeDirection", "0");
        WaitLineDetailActivity detail = MapTests.open(WaitLineDetailActivity.class, line);
        assertEquals("当前离您最近的站点：小西门", ((TextView) detail.findViewById(R.id.distance_text2)).getText().toString());
    }

    @Test
    public void aFoundLineIsKeptInTheSearchHistoryOnce() {
        // Runs the same search and pick twice to show the history does not keep duplicates.
        for (int time = 0; time < 2; time++) {
            WaitSearchActivity search = MapTests.open(WaitSearchActivity.class, new Intent());
            ((EditText) search.findViewById(R.id.sousuo_edittext)).setText("5路");
            search.findViewById(R.id.huancheng_sousuo_ziti).performClick();
            StandIns.settle();
            ListView found = search.findViewById(R.id.sousuo_list);
            // "5路" finds two results, one per direction; item 1 is L5_1.
            assertEquals(2, found.getAdapter().getCount());
            shadowOf(found).performItemClick(1);
            assertEquals("L5_1", shadowOf(search).getNextStartedActivity().getStringExtra("lineNumber"));
        }
        WaitSearchActivity search = MapTests.open(WaitSearchActivity.class, new Intent());
        ListAdapter history = ((ListView) search.findViewById(R.id.sousuo_list2)).getAdapter();
        // One entry after two identical picks.
        assertEquals(1, history.getCount());
        assertEquals("西山公园", ((Map<?, ?>) history.getItem(0)).get("kaiwang"));
        // Clearing empties the same adapter instance the screen shows.
        search.findViewById(R.id.sousuo_qingkong).performClick();
        assertEquals(0, history.getCount());
    }

    @Test
    public void aKeptLineWhoseNamesHoldAHyphenOpensFromTheHistory() {
        // Kept as the screen keeps a found line: name-线路-kaiwang-lineNumber-routeDirection.
        RuntimeEnvironment.getApplication().getSharedPreferences("huanchengsousuolishi", Context.MODE_PRIVATE).edit()
                .putString("0", "K1-2路-线路-会展-中心-LK1_0-0").commit();
        WaitSearchActivity search = MapTests.open(WaitSearchActivity.class, new Intent());
        ListView history = search.findViewById(R.id.sousuo_list2);
        Map<?, ?> kept = (Map<?, ?>) history.getAdapter().getItem(0);
        assertEquals(Arrays.asList("K1-2路", "会展-中心"), Arrays.asList(kept.get("name"), kept.get("kaiwang")));
        shadowOf(history).performItemClick(0);
        StandIns.settle();
        assertEquals("LK1_0", shadowOf(search).getNextStartedActivity().getStringExtra("lineNumber"));
    }

    @Test
    public void aPointPickedOnTheMapGoesBackWithItsAddress() {
        SelectPointInMapPage pick = MapTests.open(SelectPointInMapPage.class, new Intent());
        MapView map = pick.findViewById(R.id.choose_point);
        // Taps the centre of the map to drop the point.
        MapTests.tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
        StandIns.settle();
        // The confirm text sends back the point's address and LatLonPoint as the result.
        pick.findViewById(R.id.dituxuandian_text2).performClick();
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("云南省昆明市官渡区穿金路靠近会展中心", result.getStringExtra("address"));
        LatLonPoint p = result.getParcelableExtra("latLng");
        // Compared within 1e-6, since the latitude comes back as a double.
        assertEquals(25.05, p.getLatitude(), 1e-6);
    }

    @Test
    public void aTapOnThePickedPointsWindowGoesBackWithIt() {
        SelectPointInMapPage pick = MapTests.open(SelectPointInMapPage.class, new Intent());
        MapView map = pick.findViewById(R.id.choose_point);
        MapTests.tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
        StandIns.settle();
        // 24 dp converted to pixels for the current density.
        float r = 24 * pick.getResources().getDisplayMetrics().density;
        // Taps 3 × 24 dp above the centre, on the window drawn over the picked point. That alone
        // returns the result, without the confirm text.
        MapTests.tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 3 * r);
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("云南省昆明市官渡区穿金路靠近会展中心", result.getStringExtra("address"));
        LatLonPoint p = result.getParcelableExtra("latLng");
        assertEquals(25.05, p.getLatitude(), 1e-6);
    }
}
