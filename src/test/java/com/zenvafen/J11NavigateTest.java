/*
 * Checks routing to a station with an installed map app. Packages are installed on the shadow
 * PackageManager, and the chooser dialog lists one row per installed map app. Picking a row starts
 * that app with a route intent to the station's coordinates. With no app installed, tapping the
 * distance opens no dialog.
 */
package com.zenvafen;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zenvafen.common.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class J11NavigateTest extends StationTests {

    /**
     * A bare PackageInfo with only the package name is enough to count as installed for the app's
     * lookup.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(BaseApplication.getInstance().getPackageManager()).installPackage(info);
    }

    /** Picks the last row of the chooser (one row per installed app); returns the intent it started. */
    private static Intent chooseLast(DefaultActivity page, int apps) {
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog row count must match the number of installed map apps.
        assertEquals(apps, chooser.getListView().getCount());
        // The index apps - 1 picks the last row; with two apps that is index 1.
        chooser.getListView().performItemClick(null, apps - 1, apps - 1);
        // The route intent is started from the page that showed the chooser.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void stationRowRoutesWithTheChosenApp() throws Exception {
        install("com.baidu.BaiduMap");
        install("com.autonavi.minimap");
        DefaultActivity page = openPage("com.zenvafen.ui.stationlist.StationListFragment", null);
        // The navigate button on row 3, the fourth station.
        row(page.findViewById(R.id.station_list_recy), 3, 4).findViewById(R.id.station_navi).performClick();
        Intent route = chooseLast(page, 2);
        // With both apps installed, the last row is the second one installed here.
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertTrue(route.getDataString().startsWith("androidamap://route?"));
        // The destination is the fourth station, at latitude 30.2102 and longitude 120.2110.
        assertTrue(route.getDataString().contains("&dlat=30.2102&dlon=120.2110&"));
    }

    @Test
    public void detailDistanceRoutesAndNoAppDoesNothing() throws Exception {
        Bundle args = new Bundle();
        args.putString("siteId", "1001");
        DefaultActivity page = openPage("com.zenvafen.ui.stationdetail.StationDetailFragment", args);
        TextView distance = page.findViewById(R.id.detail_distance);
        // The distance text is filled only after the detail loads, so it is waited for before
        // tapping.
        waitUntil(() -> distance.getText().length() > 0);
        distance.performClick();
        // No map app is installed yet, so the tap shows no chooser.
        assertNull(ShadowDialog.getLatestDialog());

        install("com.baidu.BaiduMap");
        distance.performClick();
        Intent route = chooseLast(page, 1);
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // The Baidu intent gives the destination as latitude then longitude, those of station
        // 1001.
        assertTrue(route.getDataString().contains("destination=latlng:30.2768,120.1630|"));
    }
}
