/*
 * Checks that tapping a station's map marker opens that station's detail page. The helpers from
 * StationTests open the main screen and reach its map. The test picks the marker by its latitude,
 * clicks it, then waits for the detail page to load the station name.
 */
package com.zenvafen;

import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class J03StationFromMapTest extends StationTests {

    @Test
    public void tappingAMarkerOpensThatStation() throws Exception {
        MainActivity activity = openMain();
        final BaiduMap map = map(activity);
        waitUntil(() -> map.getMarkers().size() == 4);
        Marker marker = null;
        for (Marker m : map.getMarkers()) {
            // Markers are found by exact latitude, because their order in getMarkers() is not
            // relied on.
            if (m.getPosition().latitude == 30.2475) {
                marker = m;
            }
        }
        // performMarkerClick returns true when a click listener handled the marker.
        assertTrue(map.performMarkerClick(marker));

        // The tap starts a new DefaultActivity, and openStartedPage builds it so the hosted
        // fragment can be checked.
        final DefaultActivity detail = openStartedPage();
        assertEquals("com.zenvafen.ui.stationdetail.StationDetailFragment", page(detail).getClass().getName());
        final TextView name = detail.findViewById(R.id.detail_site_name);
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("钱江新城慢充站", name.getText().toString());
    }
}
