/*
 * Checks the station list page reached from the charge tab. The list shows all four stations plus
 * one extra row, and tapping a station opens its detail page. After leaving the page and coming
 * back, the old list must show again at once, and the fresh load must replace it in exactly one
 * data change without adding duplicate rows.
 */
package com.zenvafen;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.common.BaseApplication;
import com.zenvafen.ui.stationlist.StationListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class J10StationListTest extends StationTests {

    @Test
    public void listButtonShowsAllStationsAndOpensOne() throws Exception {
        openMain().findViewById(R.id.charge_station_list).performClick();
        DefaultActivity page = openStartedPage();
        // The list button opens a DefaultActivity hosting StationListFragment.
        assertTrue(page(page) instanceof StationListFragment);
        RecyclerView list = page.findViewById(R.id.station_list_recy);
        // Row 3 is the fourth and last station, and it is read only once the list holds more than
        // four rows.
        View last = row(list, 3, 4);
        assertEquals(4 + 1, list.getAdapter().getItemCount());
        assertEquals("滨江科技园充电站", ((TextView) last.findViewById(R.id.station_name)).getText().toString());

        last.performClick();
        Intent detail = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals("com.zenvafen.ui.stationdetail.StationDetailFragment", detail.getStringExtra("fragmentName"));
        // The detail page gets the tapped station's siteId.
        assertEquals("1004", detail.getStringExtra("siteId"));
    }

    @Test
    public void backStackAndReturnShowsEachStationOnceAndLoadsOnce() throws Exception {
        openMain().findViewById(R.id.charge_station_list).performClick();
        DefaultActivity page = openStartedPage();
        // The first load must be complete before leaving, so the list has something to show on
        // return.
        row(page.findViewById(R.id.station_list_recy), 3, 4);
        // leaveAndReturn, a StationTests helper, takes the fragment away and brings it back; its
        // returned view holds the list.
        RecyclerView list = leaveAndReturn(page(page)).findViewById(R.id.station_list_recy);
        // the last list shows again at once, before the fresh load comes in
        assertEquals(4 + 1, list.getAdapter().getItemCount());

        // A one-element array lets the observer's anonymous class increase the count.
        int[] loads = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        // Waits for the fresh load's notifyDataSetChanged.
        waitUntil(() -> loads[0] > 0);
        // Exactly one change, so the page loaded once after returning.
        assertEquals(1, loads[0]);
        // Still four stations plus one, so the fresh load replaced the rows instead of appending
        // to them.
        assertEquals(4 + 1, list.getAdapter().getItemCount());
    }
}
