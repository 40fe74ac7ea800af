/*
 * Checks the station detail page. The page loads the station's name, address and open status, and
 * shows its ports in a ViewPager with one indicator dot per page. It also shows comments and a
 * price dialog. A pull-to-refresh must reload comments and stop the spinner. Port paging is tested
 * by pushing a 13-port answer straight into the page's view model, without the server.
 */
package com.zenvafen;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.domain.detail.PileItemBean;
import com.zenvafen.domain.detail.StationDetailDataBean;
import com.zenvafen.domain.detail.StationDetailViewModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class J12StationDetailTest extends StationTests {

    private static DefaultActivity open(String siteId) throws Exception {
        Bundle args = new Bundle();
        args.putString("siteId", siteId);
        DefaultActivity page = openPage("com.zenvafen.ui.stationdetail.StationDetailFragment", args);
        // The page counts as loaded once the name is set and the comment list has at least one
        // row, since the two may arrive separately.
        waitUntil(() -> text(page, R.id.detail_site_name).length() > 0 && count(page.getWindow().getDecorView(), R.id.comment_list_recy) > 0);
        return page;
    }

    private static String text(DefaultActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int count(View parent, int id) {
        // Reads the item count of the RecyclerView with that id under the given view.
        return ((RecyclerView) parent.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void showsStationPortsCommentsPricesAndRefreshes() throws Exception {
        login("13800000001");
        DefaultActivity page = open("1001");
        assertEquals("西湖文化广场充电站 杭州市拱墅区中山北路西湖文化广场地下停车场B1 开放站点", text(page, R.id.detail_site_name) + " "
                + text(page, R.id.detail_addr) + " " + text(page, R.id.detail_openstatus));
        ViewPager ports = page.findViewById(R.id.detail_vp);
        // layout, a StationTests helper, lays the pager out so its page views exist before their
        // lists are counted.
        layout(ports);
        // Four ports fit on one page, so one dot.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.vp_indicator)).getChildCount());
        assertEquals(4, count(ports, R.id.detail_vp_recy));
        assertEquals(2, count(page.findViewById(R.id.comment_area), R.id.comment_list_recy));
        page.findViewById(R.id.detail_fee).performClick();
        // The fee button opens a dialog whose price list has six rows.
        assertEquals(6, count(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.station_price_list));

        // A new comment is posted through the API so the refresh has something new to load.
        api().commentSubmit("1001", 4, "夜里也方便", "20001").execute();
        ((SwipeRefreshLayout.OnRefreshListener) page(page)).onRefresh();
        waitUntil(() -> count(page.findViewById(R.id.comment_area), R.id.comment_list_recy) == 3);
        // The spinner is off once the refresh has finished.
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.detail_refresh)).isRefreshing());
    }

    @Test
    public void thirteenPortsMakeTwoPagesWithADotEach() throws Exception {
        DefaultActivity page = open("1003");
        StationDetailDataBean answer = new StationDetailDataBean();
        answer.portList = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            answer.portList.add(new PileItemBean());
        }
        // Setting the LiveData value puts the 13 ports in front of the page's observers, in place
        // of the station's own ports.
        ReflectionHelpers.<StationDetailViewModel>getField(page(page), "model").getChargeData().setValue(answer);
        ViewPager ports = page.findViewById(R.id.detail_vp);
        // Moving to page 1 both attaches the second page and marks its dot as selected.
        ports.setCurrentItem(1);
        layout(ports);
        // Child order in a ViewPager need not match page order, so the two counts are compared
        // without assuming which page is which.
        int one = count(ports.getChildAt(0), R.id.detail_vp_recy), other = count(ports.getChildAt(1), R.id.detail_vp_recy);
        // 13 ports split as 12 and 1, so the smaller page holds 1 of 13.
        assertEquals("1 of 13", Math.min(one, other) + " of " + (one + other));
        ViewGroup dots = page.findViewById(R.id.vp_indicator);
        assertEquals(2, dots.getChildCount());
        // Dot 1, for the current page, uses the selected drawable.
        assertEquals(R.drawable.vp_indicator_selected, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
    }
}
