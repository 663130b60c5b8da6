/*
 * Walks the waiting-for-bus screens from the map of nearby stations to one station's lines, then
 * to a line's stations and its map. The device sits at the fixed point and time that MapTests.at
 * sets. The expected number of stations to the nearest bus is read from the stub server through
 * MapTests.nearestBus rather than written in. That way the list row and the line detail are both
 * checked against the same real-time reply.
 */
package com.rallatia.mapModle;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.waitBus.LineMapActivity;
import com.rallatia.mapModle.page.waitBus.WaitLineDetailActivity;
import com.rallatia.mapModle.page.waitBus.WaitMapActivity;
import com.rallatia.mapModle.page.waitBus.WaitStationBusListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stations near the device, the lines at one, the buses coming along one line.
 */
@RunWith(RobolectricTestRunner.class)
public class WaitForBusTest {
    @Before
    public void setUp() throws Exception {
        MapTests.at("25.042,102.71", "08:05");
    }

    @After
    public void tearDown() {
        MapTests.reset();
    }

    @Test
    public void nearbyStationsTheirLinesAndTheComingBuses() throws Exception {
        WaitMapActivity map = MapTests.open(WaitMapActivity.class, new Intent());
        MapView view = map.findViewById(R.id.map);
        // Two nearby stations, in this order, so index 1 below is 青年路口.
        assertEquals(Arrays.asList("人民路口", "青年路口"), MapTests.titles(view));

        Marker youth = MapTests.markers(view).get(1);
        // Calls the info-window handler directly instead of simulating a tap on the map.
        map.onInfoWindowClick(youth);
        WaitStationBusListActivity station = MapTests.next(map, WaitStationBusListActivity.class);
        ListView lines = station.findViewById(R.id.dengche_zhoubian_listview);
        assertEquals(4, lines.getAdapter().getCount());
        TextView line = lines.getChildAt(0).findViewById(R.id.dengche_shoucang_text1);
        TextView to = lines.getChildAt(0).findViewById(R.id.dengche_shoucang_text2);
        TextView coming = lines.getChildAt(0).findViewById(R.id.dengche_shoucang_text3);
        // The same real-time query the screens make, answered by the stub server, gives the count
        // both the row and the detail must show.
        int nearest = MapTests.nearestBus("L1_0", "S06");
        assertEquals("1路 开往：东站 还有" + nearest + "站", line.getText() + " " + to.getText() + " " + coming.getText());

        shadowOf(lines).performItemClick(0);
        WaitLineDetailActivity detail = MapTests.next(station, WaitLineDetailActivity.class);
        // The line has eight stations, and its map below shows eight markers, the first one 西站.
        assertEquals(8, ((ListView) detail.findViewById(R.id.xianlu_list)).getAdapter().getCount());
        assertEquals("当前离您最近的站点：青年路口", ((TextView) detail.findViewById(R.id.distance_text2)).getText().toString());
        assertEquals("最近的一辆车：" + nearest + "站", ((TextView) detail.findViewById(R.id.distance_text)).getText().toString());

        detail.findViewById(R.id.gotomap).performClick();
        LineMapActivity lineMap = MapTests.next(detail, LineMapActivity.class);
        assertEquals("西站", MapTests.titles(lineMap.findViewById(R.id.xianlu_ditu_map)).get(0));
        assertEquals(8, MapTests.titles(lineMap.findViewById(R.id.xianlu_ditu_map)).size());
    }
}
