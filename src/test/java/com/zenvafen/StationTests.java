package com.zenvafen;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.robolectric.Robolectric;

/** Shared steps of the charge-tab and station tests. */
public abstract class StationTests extends AppTestCase {

    protected static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static Fragment chargeTab(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    protected static BaiduMap map(MainActivity activity) {
        return ((MapView) chargeTab(activity).getView().findViewById(R.id.charge_map)).getMap();
    }

    /** The row at position of a list once it holds more than min rows, laid out as on screen. */
    protected static View row(final RecyclerView list, int position, final int min) throws Exception {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > min);
        layout(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }
}
