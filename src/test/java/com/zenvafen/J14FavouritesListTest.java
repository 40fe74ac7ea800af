/*
 * Checks the favourites list reached from the mine page. One user sees a list whose adapter counts
 * one station plus a footer row. Another user sees only the empty view, with the list area hidden.
 */
package com.zenvafen;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class J14FavouritesListTest extends ChargeTests {

    @Test
    public void showsTheUsersFavourites() throws Exception {
        View root = openFromMine("13800000001", R.id.mine_collect);
        RecyclerView list = root.findViewById(R.id.collection_list_recy);
        View first = row(list, 0, 0);
        assertEquals(2, list.getAdapter().getItemCount()); // one station and the footer
        assertEquals("武林广场快充站", text(first, R.id.station_name));
        assertEquals(View.VISIBLE, root.findViewById(R.id.collect_list_area).getVisibility());
    }

    @Test
    public void noFavouritesShowsTheEmptyView() throws Exception {
        View root = openFromMine("13800000003", R.id.mine_collect);
        // Waiting for the empty view first keeps the list area's visibility from being read before
        // the page has settled.
        waitUntil(() -> root.findViewById(R.id.collection_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.collect_list_area).getVisibility());
    }
}
