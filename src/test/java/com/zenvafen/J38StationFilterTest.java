/*
 * Tests the station filter page started from the station list. The list opens from the charge tab,
 * its title button starts the filter page for a result, and taps on chosen buttons set the picks.
 * OK returns a SelectItemBean, and ok() hands that result back to the list, since separately built
 * activities do not pass results to each other here. ok() also reports the bean's four fields as
 * one string. shows() polls until the list holds exactly the expected stations in order, plus one
 * footer row.
 */
package com.zenvafen;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvafen.domain.SelectItemBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class J38StationFilterTest extends StationTests {

    /** Charge tab -> list button: the default station list, once all stations are shown. */
    private static DefaultActivity openList() throws Exception {
        openMain().findViewById(R.id.charge_station_list).performClick();
        DefaultActivity list = openStartedPage();
        // The returned row is unused; the call makes openList return only once the list is filled.
        row(list.findViewById(R.id.station_list_recy), 3, 4);
        return list;
    }

    /** Taps 筛选 on the list and returns the filter page it starts. */
    private static DefaultActivity openFilter(DefaultActivity list) {
        TextView button = list.findViewById(R.id.base_title_right);
        assertEquals("筛选", button.getText().toString());
        button.performClick();
        // The filter page is built from the intent the list started for a result, so it gets
        // whatever extras the list put there.
        return Robolectric.buildActivity(DefaultActivity.class, shadowOf(list).getNextStartedActivityForResult().intent)
                .setup().get();
    }

    /** Taps OK on the filter page and hands its result back to the list; returns the picks' bean. */
    private static String ok(DefaultActivity list, DefaultActivity select) {
        page(select).getView().findViewById(R.id.select_ok).performClick();
        assertTrue(select.isFinishing());
        // The filter page must finish with result code 10001, and the same code is replayed to the
        // list.
        assertEquals(10001, shadowOf(select).getResultCode());
        Intent data = shadowOf(select).getResultIntent();
        // Delivers the result to the list as if the filter page had returned to it; without this,
        // the list never sees the picks.
        shadowOf(list).receiveResult(select.getIntent(), 10001, data);
        SelectItemBean bean = (SelectItemBean) data.getBundleExtra("SELECT_ITEM_BUNDLE").getSerializable("SELECT_ITEM");
        // Field order is distance, electric, gun, status; for example, picking only the direct
        // button gives "1000 1 1 1".
        return bean.distance + " " + bean.electric + " " + bean.hashGun + " " + bean.status;
    }

    private static String filter(DefaultActivity list, int... picks) {
        DefaultActivity select = openFilter(list);
        for (int id : picks) {
            page(select).getView().findViewById(id).performClick();
        }
        return ok(list, select);
    }

    /** Waits until the list shows just these stations, in this order (plus the footer). */
    private static void shows(DefaultActivity list, String... names) throws Exception {
        RecyclerView recy = list.findViewById(R.id.station_list_recy);
        String[] shown = new String[names.length];
        try {
            waitUntil(() -> {
                // Lays out the list on each poll so rows for the newest data exist before they are
                // looked up.
                layout(recy);
                // The adapter count includes one footer, so names.length + 1 items means exactly
                // the expected stations.
                if (recy.getAdapter().getItemCount() != names.length + 1) {
                    return false;
                }
                for (int i = 0; i < names.length; i++) {
                    View row = recy.getLayoutManager().findViewByPosition(i);
                    // Positions not laid out read as null, which fails the comparison and keeps
                    // the wait going.
                    shown[i] = row == null ? null : ((TextView) row.findViewById(R.id.station_name)).getText().toString();
                }
                return Arrays.equals(names, shown);
            });
        } catch (AssertionError e) {
            // Rethrown with the names last seen, so a timeout shows what the list actually held.
            throw new AssertionError(Arrays.toString(shown), e);
        }
    }

    @Test
    public void filterFromTheListShowsTheMatchingStations() throws Exception {
        DefaultActivity list = openList();
        // Direct alone gives electric 1, while the other three fields keep 1000, 1 and 1.
        assertEquals("1000 1 1 1", filter(list, R.id.select_direct));
        shows(list, "武林广场快充站", "西湖文化广场充电站");
        assertEquals("1000 2 1 1", filter(list, R.id.select_alternating));
        shows(list, "西湖文化广场充电站", "钱江新城慢充站");
        // Both current types give electric 3 (direct 1 plus alternating 2), which leaves the one
        // station listed under both.
        assertEquals("1000 3 1 1", filter(list, R.id.select_alternating, R.id.select_direct));
        shows(list, "西湖文化广场充电站");
    }

    @Test
    public void distanceIsOneChoiceAndTogglesFlip() throws Exception {
        DefaultActivity list = openList();
        DefaultActivity select = openFilter(list);
        View view = page(select).getView();
        assertEquals("< 30公里", ((Button) view.findViewById(R.id.select_30)).getText().toString());
        // Alternating, direct, alternating leaves only direct picked, so electric reads 1 in the
        // result below.
        for (int id : new int[]{R.id.select_10, R.id.select_30, R.id.select_alternating, R.id.select_direct,
                R.id.select_alternating, R.id.select_gun, R.id.select_gun, R.id.select_status}) {
            view.findViewById(id).performClick();
        }
        // Distance is a single choice: tapping 30 after 10 deselects 10.
        assertFalse(view.findViewById(R.id.select_10).isSelected());
        assertTrue(view.findViewById(R.id.select_30).isSelected());
        assertEquals("30 1 0 1", ok(list, select));
    }
}
