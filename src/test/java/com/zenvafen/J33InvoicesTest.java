/*
 * Tests the invoice list reached from the Mine tab and the invoice detail page. The first test
 * ends charges through the API so each of the two pager tabs lists an order. It finds the tab
 * fragments by the tag the pager's adapter gives them, swipes and taps between tabs, and turns on
 * selection mode to tick an order. It then rebinds the ticked row's holder to another position and
 * back. The second test opens the detail page directly with status 1 and ticks its first row.
 */
package com.zenvafen;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvafen.ui.invoice.InvoiceDetailFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class J33InvoicesTest extends ChargeTests {

    @Test
    public void switchTabsThenTickOrdersOnTheSecond() throws Exception {
        login("13800000003");
        // These two calls set up the orders that the two tabs list below.
        api().endCharge("P1001A", "100102", "20004").execute();
        // Starts a charge on the second connector, then ends it with the order id that the start
        // returned.
        api().endCharge("P1001A", "100101", api().startCharge("", "100101").execute().body().data.orderId).execute();
        View root = openFromMine("13800000003", R.id.mine_invoice);
        ViewPager pager = root.findViewById(R.id.invoice_list_tab_pager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.invoice_list_tabs)).getChildAt(0);
        TextView select = root.findViewById(R.id.base_title_right);
        FragmentManager fm = ((DefaultActivity) root.getContext()).getSupportFragmentManager();
        RecyclerView[] lists = new RecyclerView[2];
        for (int i = 0; i < 2; i++) {
            // FragmentPagerAdapter tags each page fragment as android:switcher:<pager
            // id>:<position>, which reaches both tab lists without swiping to them.
            lists[i] = fm.findFragmentByTag("android:switcher:" + R.id.invoice_list_tab_pager + ":" + i)
                    .getView().findViewById(R.id.invoice_list_recy);
        }
        assertEquals("钱江新城慢充站", text(row(lists[0], 0, 0), R.id.invoice_list_station_name));
        assertEquals("西湖文化广场充电站", text(row(lists[1], 0, 0), R.id.invoice_list_station_name));

        pager.beginFakeDrag();
        // Dragging left by 70% of the width goes past halfway, so the pager settles on page 1.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        // Lets the settle and any posted work finish before the current item is read.
        idle();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        // The title's select button is GONE on the first tab and VISIBLE on the second, so ticking
        // is offered on the second tab and not the first.
        assertEquals(View.GONE, select.getVisibility());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, select.getVisibility());

        // Entering selection mode turns the title button into the cancel label, shows the submit
        // area under the second list, and shows each row's check box.
        select.performClick();
        assertEquals("取消", select.getText().toString());
        View second = (View) lists[1].getParent();
        assertEquals(View.VISIBLE, second.findViewById(R.id.invoice_submit_area).getVisibility());
        View tick = row(lists[1], 0, 0).findViewById(R.id.invoice_list_check);
        assertEquals(View.VISIBLE, tick.getVisibility());
        tick.performClick();
        assertEquals("选择1个订单", text(second, R.id.invoice_order_num));
        // the ticked row's view is reused for the other order, then for this one again
        RecyclerView.ViewHolder holder = lists[1].getChildViewHolder(row(lists[1], 0, 1));
        // Binding position 1 into the ticked row's holder must not change the selection count.
        lists[1].getAdapter().bindViewHolder(holder, 1);
        assertEquals("选择1个订单", text(second, R.id.invoice_order_num));
        lists[1].getAdapter().bindViewHolder(holder, 0);
        // Binding position 0 back restores the check, so the adapter keeps ticks per order rather
        // than per view.
        assertTrue(((CheckBox) tick).isChecked());
        tick.performClick();
        // Unticking brings the count back to zero.
        assertEquals("选择0个订单", text(second, R.id.invoice_order_num));
    }

    @Test
    public void detailPageListsAndTicksOrders() throws Exception {
        login("13800000003");
        api().endCharge("P1001A", "100102", "20004").execute();
        Bundle args = new Bundle();
        // Status 1 lists the same station as the second tab above.
        args.putInt("status", 1);
        DefaultActivity host = openPage("com.zenvafen.ui.invoice.InvoiceDetailFragment", args);
        RecyclerView list = host.findViewById(R.id.invoice_list_recy);
        assertEquals("西湖文化广场充电站", text(row(list, 0, 0), R.id.invoice_list_station_name));
        ((InvoiceDetailFragment) page(host)).setSelectStatus(null, true);
        row(list, 0, 0).findViewById(R.id.invoice_list_check).performClick();
        assertEquals("选择1个订单", text(host.findViewById(R.id.invoice_submit_area), R.id.invoice_order_num));
    }
}
