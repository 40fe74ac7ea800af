/*
 * Exercises the charge pile detail page, opened by port id or by QR code, and its start button. A
 * successful start finishes the page and opens the order detail for the newest order. A balance
 * under 50 shows a dialog offering the wallet or carrying on. A busy, faulty, offline or closed
 * port toasts a tip and leaves the page open. tapStart opens the page and taps the control button,
 * then returns the host so each test can check whether it finished.
 */
package com.zenvafen;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class J15GunDetailAndStartTest extends ChargeTests {

    private static DefaultActivity tapStart(String qrCode) throws Exception {
        DefaultActivity host = openPile("qrCode", qrCode);
        page(host).getView().findViewById(R.id.pile_detail_btn_ctrl).performClick();
        return host;
    }

    @Test
    public void portShowsGunDetails() throws Exception {
        login("13800000001");
        View root = page(openPile("portId", "100101")).getView();
        assertEquals("ZV-DC-1001-01", text(root, R.id.pile_sn_num));
        assertEquals("直流一体机", text(root, R.id.pile_client_value));
    }

    @Test
    public void startByQrOpensTheOrder() throws Exception {
        login("13800000001");
        DefaultActivity host = tapStart("QR100101");
        waitUntil(host::isFinishing);
        Intent next = started();
        assertEquals("com.zenvafen.ui.order.OrderDetailFragment", next.getStringExtra("fragmentName"));
        // The orderId handed to the next page must equal the newest order the API reports, so the
        // start created that order.
        assertEquals(newestOrder().orderId, next.getStringExtra("orderId"));
        assertEquals("启动充电成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balanceUnder50AsksWalletOrGoOn() throws Exception {
        login("13800000003");
        DefaultActivity host = tapStart("QR100101");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The pattern accepts any balance from 40 up to just under 50 that has at least one
        // decimal digit, for example 您的余额为：45.5元.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.dialog_msg).matches("您的余额为：4\\d\\.\\d+元"));

        dialog.findViewById(R.id.dialog_left).performClick();
        assertEquals("com.zenvafen.ui.pay.WalletFragment", started().getStringExtra("fragmentName"));
        // The right button carries on with the start. This user already has a charging order, so
        // the test expects the toast asking to end it first.
        dialog.findViewById(R.id.dialog_right).performClick();
        waitUntil(() -> "您有正在进行的充电订单，请先结束充电".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void busyFaultyOfflineOrClosedPortGivesTheTip() throws Exception {
        login("13800000001");
        String[][] cases = {{"QR100102", "该充电枪正在使用中"}, {"QR100104", "该充电枪故障，请更换充电枪"},
                {"QR100202", "该充电枪离线，请更换充电枪"}, {"QR100401", "该站点暂未开放"}};
        for (String[] c : cases) {
            DefaultActivity host = tapStart(c[0]);
            waitUntil(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(host.isFinishing());
        }
        // The four refused starts must leave the user's order list at a single entry, so none of
        // them created an order.
        assertEquals(1, api().getOrderList(10, 1).execute().body().data.list.size());
    }
}
