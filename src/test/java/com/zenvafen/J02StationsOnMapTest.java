/*
 * Checks the station map on the charge tab. The test waits for the first load to put four station
 * markers on the map, then presses refresh. It confirms that the new answer replaces the markers
 * instead of adding to them, and that the newest message shows in the news bar.
 */
package com.zenvafen;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class J02StationsOnMapTest extends AppTestCase {

    @Test
    public void refreshShowsAMarkerPerStationAndTheNewestMessage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment charge = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        final BaiduMap map = ((MapView) charge.getView().findViewById(R.id.charge_map)).getMap();
        // Four is the number of stations the test server returns, so this waits until the first
        // load has finished.
        waitUntil(() -> map.getMarkers().size() == 4);
        // Holding one marker from the first load lets the test tell when the refresh has redrawn
        // the map.
        Marker first = map.getMarkers().get(0);

        activity.findViewById(R.id.btn_refresh).performClick();
        // each answer replaces the markers on the map
        waitUntil(() -> !map.getMarkers().contains(first));
        // Still four after the refresh, so the old markers were removed and not kept next to the
        // new ones.
        assertEquals(4, map.getMarkers().size());
        assertEquals(View.VISIBLE, charge.getView().findViewById(R.id.news_view).getVisibility());
        assertEquals("系统维护通知", ((TextView) charge.getView().findViewById(R.id.news_title)).getText().toString());
    }
}
