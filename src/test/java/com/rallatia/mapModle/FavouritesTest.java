/*
 * These tests check the favourites list kept for the logged-in user. Stations are added from their
 * bus-list page and lines from their detail page; both the collecting and the list are read
 * through CollegeActivity. setUp places the device and clock with MapTests.at, and tearDown undoes
 * that with MapTests.reset. Each test logs in its own phone number, so the list starts empty. A
 * tap in the favourites list opens the matching page, and a second collect on a line removes it.
 */
package com.rallatia.mapModle;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.login.Login;
import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.bean.CollectBean;
import com.rallatia.mapModle.page.waitBus.WaitLineDetailActivity;
import com.rallatia.mapModle.page.waitBus.WaitStationBusListActivity;
import com.rallatia.userModle.CollegeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourite stations and lines, kept for the user by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * Shared extras for the 青年路口 station page. Each use copies it with new Intent(YOUTH), so a
     * screen never changes the static one.
     */
    private static final Intent YOUTH = new Intent().putExtra("bus_name", "青年路口").putExtra("stationId", "S06")
            .putExtra("gpsLng", "102.71").putExtra("gpsLat", "25.0398");

    @Before
    public void setUp() throws Exception {
        // Uses the same position and time as MapPagesTest.
        MapTests.at("25.042,102.71", "08:05");
    }

    @After
    public void tearDown() {
        MapTests.reset();
    }

    @Test
    public void aCollectedStationIsAFavourite() throws Exception {
        StandIns.loggedIn("13800000019");
        WaitStationBusListActivity station = MapTests.open(WaitStationBusListActivity.class, new Intent(YOUTH));
        station.findViewById(R.id.station_collect).performClick();
        // Lets the collect request finish before the favourites screen reads the list.
        StandIns.settle();

        CollegeActivity favourites = MapTests.open(CollegeActivity.class, new Intent());
        ListView list = favourites.findViewById(R.id.listview);
        // Exactly one favourite, because this phone number collected nothing before.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("青年路口", ((CollectBean) list.getAdapter().getItem(0)).getName());
        shadowOf(list).performItemClick(0);
        WaitStationBusListActivity again = MapTests.next(favourites, WaitStationBusListActivity.class);
        // A station opened from the favourites shows as already collected.
        assertEquals(View.VISIBLE, again.findViewById(R.id.colleged).getVisibility());
    }

    @Test
    public void aLineIsCollectedAndUncollectedFromItsPageAndOpensIt() throws Exception {
        StandIns.loggedIn("13800000020");
        Intent line = new Intent().putExtra("lineName", "2路").putExtra("lineNumber", "L2_1")
                .putExtra("routeDirection", "1").putExtra("stationName", "青年路口");
        WaitLineDetailActivity detail = MapTests.open(WaitLineDetailActivity.class, line);
        detail.findViewById(R.id.collect_content).performClick();
        StandIns.settle();
        CollegeActivity favourites = MapTests.open(CollegeActivity.class, new Intent());
        ListView list = favourites.findViewById(R.id.listview);
        CollectBean bean = (CollectBean) list.getAdapter().getItem(0);
        // A line's favourite shows its name and end station; for L2_1 direction 1 that is 北站.
        assertEquals("2路 开往北站", bean.getName() + " 开往" + bean.getEndStationName());
        shadowOf(list).performItemClick(0);
        // Tapping a line favourite starts its detail page with the same lineNumber.
        assertEquals("L2_1", shadowOf(favourites).getNextStartedActivity().getStringExtra("lineNumber"));

        // A second tap on the same toggle removes the line.
        detail.findViewById(R.id.collect_content).performClick();
        StandIns.settle();
        // The favourites screen that is already open shows its empty view without being reopened.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.no_college).getVisibility());
    }

    @Test
    public void collectingNeedsALogin() throws Exception {
        // No user is logged in, so collecting starts the Login screen instead of storing anything.
        WaitStationBusListActivity station = MapTests.open(WaitStationBusListActivity.class, new Intent(YOUTH));
        station.findViewById(R.id.station_collect).performClick();
        assertEquals(Login.class.getName(), shadowOf(station).getNextStartedActivity().getComponent().getClassName());
    }
}
