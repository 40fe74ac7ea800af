/*
 * Checks how the main screen uses device location fixes. A fix is fed through Robolectric's shadow
 * LocationManager and the looper is idled so the app's listener runs. Only fixes with a cityCode
 * extra are taken into LocationHelper. The map is centred on the first accepted fix and not moved
 * by later ones, and a refresh fetches stations near the stored position. Destroying MainActivity
 * must remove its location listener so later fixes are ignored.
 */
package com.zenvafen;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.zenvafen.common.BaseApplication;
import com.zenvafen.common.map.LocationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class J05LocationFixTest extends StationTests {

    /**
     * Builds a GPS fix at time milliseconds. The elapsed-realtime nanos is the same instant scaled
     * by 1,000,000 (10000 ms gives 10,000,000,000 ns), so later calls always carry a later fix.
     */
    private static void fix(double lat, double lng, String cityCode, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1000000L);
        // A null cityCode leaves the extras unset, which is how the second test case sends a fix
        // with no city.
        if (cityCode != null) {
            Bundle extras = new Bundle();
            extras.putString("cityCode", cityCode);
            location.setExtras(extras);
        }
        BaseApplication app = BaseApplication.getInstance();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    @Test
    public void aFixIsKeptCentredAndFetchedFor() throws Exception {
        // The fine-location permission must be granted before the main screen starts, or it would
        // not register for fixes.
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = openMain();
        final BaiduMap map = map(activity);
        waitUntil(() -> map.getMarkers().size() == 4);
        Marker first = map.getMarkers().get(0);

        fix(30.2105, 120.2108, "179", 10000);
        assertEquals(30.2105, LocationHelper.getInstance().getLatitude(), 1e-9);
        assertEquals(30.2105, map.getMapStatus().target.latitude, 1e-9);
        activity.findViewById(R.id.btn_refresh).performClick();
        waitUntil(() -> !map.getMarkers().contains(first));
        // After the refresh, the first marker sits at 30.2102, the station nearest the 30.2105
        // fix, so the fetch used the new position.
        assertEquals(30.2102, map.getMarkers().get(0).getPosition().latitude, 1e-9);

        fix(30.2768, 120.1630, null, 20000);
        // The fix with no cityCode is dropped: the stored latitude is still 30.2105 and not
        // 30.2768.
        assertEquals(30.2105, LocationHelper.getInstance().getLatitude(), 1e-9);
        fix(30.2768, 120.1630, "179", 30000);
        assertEquals(30.2768, LocationHelper.getInstance().getLatitude(), 1e-9);
        // The map target stays at the first fix's 30.2105, even though LocationHelper now holds
        // 30.2768.
        assertEquals(30.2105, map.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void leavingTheMainScreenStopsTheFixes() {
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        fix(30.2105, 120.2108, "179", 10000);
        main.pause().stop().destroy();
        LocationManager manager = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // After pause, stop and destroy, no listener is left on the shadow LocationManager.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        fix(30.2768, 120.1630, "179", 20000);
        // The later fix changes nothing, so the stored position is still the one from before the
        // screen closed.
        assertEquals(30.2105, LocationHelper.getInstance().getLatitude(), 1e-9);
    }
}
