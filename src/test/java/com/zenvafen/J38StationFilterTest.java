package com.zenvafen;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.zenvafen.domain.SelectItemBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class J38StationFilterTest extends MineTests {

    private static String ok(DefaultActivity host) {
        page(host).getView().findViewById(R.id.select_ok).performClick();
        assertTrue(host.isFinishing());
        assertEquals(10001, shadowOf(host).getResultCode());
        Intent data = shadowOf(host).getResultIntent();
        SelectItemBean bean = (SelectItemBean) data.getBundleExtra("SELECT_ITEM_BUNDLE").getSerializable("SELECT_ITEM");
        return bean.distance + " " + bean.electric + " " + bean.hashGun + " " + bean.status;
    }

    private static DefaultActivity open() {
        return openPage("com.zenvafen.ui.select.SelectStationFragment", null);
    }

    @Test
    public void picksComeBackUnderSelectItem() {
        DefaultActivity host = open();
        View view = page(host).getView();
        assertEquals("< 30公里", ((Button) view.findViewById(R.id.select_30)).getText().toString());
        for (int id : new int[]{R.id.select_10, R.id.select_30, R.id.select_alternating, R.id.select_direct,
                R.id.select_alternating, R.id.select_gun, R.id.select_gun, R.id.select_status}) {
            view.findViewById(id).performClick();
        }
        assertFalse(view.findViewById(R.id.select_10).isSelected());
        assertTrue(view.findViewById(R.id.select_30).isSelected());
        assertEquals("30 2 0 1", ok(host));
    }

    @Test
    public void defaultsAndBothTypes() {
        assertEquals("1000 1 1 1", ok(open()));
        DefaultActivity host = open();
        View view = page(host).getView();
        for (int id : new int[]{R.id.select_all, R.id.select_alternating, R.id.select_direct}) {
            view.findViewById(id).performClick();
        }
        assertEquals("1000 3 1 1", ok(host));
    }
}
