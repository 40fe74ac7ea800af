package com.zenvafen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.common.BaseApplication;
import com.zenvafen.domain.order.OrderListItemBean;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** Base of the charging, order and wallet tests (J13-J18, J30-J33), with their shared steps. */
public abstract class ChargeTests extends AppTestCase {

    /** Opens a page with one string argument and returns its view. */
    protected static View open(String fragmentName, String key, String value) {
        Bundle args = new Bundle();
        args.putString(key, value);
        return page(openPage(fragmentName, args)).getView();
    }

    /** Logs in, opens the mine tab, taps that entry and returns the view of the page it opens. */
    protected static View openFromMine(String phone, int entry) throws Exception {
        login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(entry).performClick();
        return page(openStartedPage()).getView();
    }

    /** A gun's page opened as the station detail (portId) or the scanner (qrCode) opens it, once loaded. */
    protected static DefaultActivity openPile(String key, String value) throws Exception {
        Bundle args = new Bundle();
        args.putInt("type", 0);
        args.putString(key, value);
        DefaultActivity host = openPage("com.zenvafen.ui.stationdetail.PileDetailFragment", args);
        waitUntil(() -> text(page(host).getView(), R.id.gun_num).length() > 0
                && ReflectionHelpers.getField(page(host), "remainMoneyRsp") != null);
        return host;
    }

    protected static OrderListItemBean newestOrder() throws Exception {
        return api().getOrderList(10, 1).execute().body().data.list.get(0);
    }

    protected static Intent started() {
        return Shadows.shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
    }

    /** The row at position of a list once it holds more than min rows, laid out as on screen. */
    protected static View row(RecyclerView list, int position, int min) throws Exception {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > min);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
