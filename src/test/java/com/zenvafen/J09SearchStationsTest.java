/*
 * Checks station search and its history. A keyword search fills the result list. Tapping a result
 * opens that station's detail page and records it in the search history, which later shows the
 * last three stations tapped, oldest first. Lists are read through the row helper, which waits for
 * enough rows and lays out the RecyclerView so row views exist.
 */
package com.zenvafen;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.common.BaseApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class J09SearchStationsTest extends StationTests {
    private static final String SEARCH = "com.zenvafen.ui.search.SearchFragment";

    /**
     * Types the keyword and presses the search button, then returns the result list to be waited
     * on by row().
     */
    private static RecyclerView search(DefaultActivity page, String keyword) {
        ((EditText) page.findViewById(R.id.search_edit)).setText(keyword);
        page.findViewById(R.id.search_btn).performClick();
        return page.findViewById(R.id.search_result_recy);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.station_name)).getText().toString();
    }

    private static RecyclerView history() {
        // A fresh search page is opened each time so it reads the history stored so far.
        return openPage(SEARCH, null).findViewById(R.id.search_history_recy);
    }

    @Test
    public void tappedResultIsRememberedAndOpens() throws Exception {
        openMain().findViewById(R.id.charge_search_bar).performClick();
        // Waits for more than one row, since a list with rows has one row beyond its stations.
        View hit = row(search(openStartedPage(), "钱江"), 0, 1);
        assertEquals("钱江新城慢充站", name(hit));
        hit.performClick();
        Intent detail = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals("com.zenvafen.ui.stationdetail.StationDetailFragment", detail.getStringExtra("fragmentName"));
        // The detail page is opened with the tapped station's siteId.
        assertEquals("1003", detail.getStringExtra("siteId"));
        assertEquals("钱江新城慢充站", name(row(history(), 0, 1)));
    }

    @Test
    public void historyKeepsTheLastThree() throws Exception {
        RecyclerView results = search(openPage(SEARCH, null), "杭州");
        for (int i = 0; i < 4; i++) {
            // A minimum of 4 means the list must hold all four stations plus its extra row before
            // each tap.
            row(results, i, 4).performClick();
        }
        RecyclerView history = history();
        // Tapping results 0 to 3 leaves results 1 to 3 in history: the first tap was dropped and
        // the oldest kept one comes first.
        assertEquals(name(row(results, 1, 4)), name(row(history, 0, 0)));
        assertEquals(name(row(results, 3, 4)), name(row(history, 2, 0)));
        // Three entries plus the list's extra row.
        assertEquals(3 + 1, history.getAdapter().getItemCount());
    }
}
