/*
 * Checks the order list reached from the mine page. The first three rows must come newest first,
 * each with the status icon for its order's state. Tapping the top row starts the order detail
 * page with that order's id and status.
 */
package com.zenvafen;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class J17OrdersTest extends ChargeTests {

    @Test
    public void newestFirstWithStatusIconsAndTapOpensDetail() throws Exception {
        RecyclerView list = openFromMine("13800000003", R.id.mine_order_list).findViewById(R.id.order_list_recy);
        String[] ids = {"20004", "20003", "20002"};
        int[] icons = {R.drawable.order_status_charging, R.drawable.order_status_fail, R.drawable.order_status_done};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i, 2);
            assertTrue(text(row, R.id.order_list_sn).endsWith(ids[i]));
            ImageView status = row.findViewById(R.id.order_list_status);
            // getCreatedFromResId reports which drawable resource the ImageView was loaded from,
            // so the icons are compared by resource id.
            assertEquals(icons[i], shadowOf(status.getDrawable()).getCreatedFromResId());
        }

        row(list, 0, 2).performClick();
        Intent next = started();
        assertEquals("com.zenvafen.ui.order.OrderDetailFragment", next.getStringExtra("fragmentName"));
        assertEquals("20004", next.getStringExtra("orderId"));
        assertEquals(1, next.getIntExtra("status", -1));
    }
}
