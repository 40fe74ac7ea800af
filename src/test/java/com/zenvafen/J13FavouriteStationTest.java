/*
 * Checks that the heart icon on a station detail page toggles the station in and out of the user's
 * favourites. After each tap it compares the icon's selected state and the toast with the
 * favourites read back from the API. The test waits until the station name is shown before
 * touching the heart. Station 1002 is expected to stay in the favourites throughout.
 */
package com.zenvafen;

import android.view.View;

import com.zenvafen.domain.list.StationItemBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class J13FavouriteStationTest extends ChargeTests {

    @Test
    public void heartCollectsThenCancels() throws Exception {
        login("13800000001");
        View root = open("com.zenvafen.ui.stationdetail.StationDetailFragment", "siteId", "1001");
        waitUntil(() -> text(root, R.id.detail_site_name).length() > 0);
        View heart = root.findViewById(R.id.detail_fav_ic);
        assertFalse(heart.isSelected());

        heart.performClick();
        waitUntil(heart::isSelected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[1001, 1002]", favourites().toString());

        heart.performClick();
        waitUntil(() -> !heart.isSelected());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("[1002]", favourites().toString());
    }

    private static Set<String> favourites() throws Exception {
        Set<String> ids = new TreeSet<>();
        // Only the first page of ten is read. The TreeSet sorts the ids so that toString is
        // stable, giving for example [1001, 1002].
        for (StationItemBean s : api().getCollectionList(10, 1).execute().body().data.list) ids.add(s.siteId);
        return ids;
    }
}
