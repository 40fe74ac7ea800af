/*
 * Covers starting a charge for one of several accounts from the pile detail page. The start button
 * opens a dialog listing the accounts, and the order goes to the picked account or to the first
 * free one. An account that is already charging cannot be picked, and the same button then ends
 * the charge. Tests seed running orders through the API before opening the page. The last test
 * switches users to show that a gun taken by someone else after this user's order ended turns the
 * button back to a normal start.
 */
package com.zenvafen;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class J16ParallelChargingTest extends ChargeTests {

    /** Taps start, picks the account at index (none at -1) in the dialog and confirms; returns the account list. */
    private static RecyclerView startFor(TextView button, int index) throws Exception {
        button.performClick();
        // The dialog may not exist right after the tap, so the helper waits for it before looking
        // up the account list.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView accounts = dialog.findViewById(R.id.station_account_list);
        if (index >= 0) {
            row(accounts, index, 1).performClick();
        }
        dialog.findViewById(R.id.dialog_btn_ctrl).performClick();
        // The button label changing to the end text is what signals that the start went through.
        waitUntil(() -> "结束充电".equals(button.getText().toString()));
        return accounts;
    }

    @Test
    public void startForAPickedSubAccountThenEnd() throws Exception {
        login("13800000002");
        TextView button = page(openPile("portId", "100101")).getView().findViewById(R.id.pile_detail_btn_ctrl);
        assertEquals("启动充电", button.getText().toString());
        // Index 1 picks the second account, which is why the newest order names a different
        // account from the one row 0 shows.
        RecyclerView accounts = startFor(button, 1);
        assertEquals("车队司机王师傅", text(row(accounts, 0, 1), R.id.account_detail));
        assertEquals("启动充电成功", ShadowToast.getTextOfLatestToast());
        assertEquals("车队司机李师傅", newestOrder().accountName);
        // Across the end tap below, the newest order's status moves from 1 to 2.
        assertEquals(1, newestOrder().status);

        button.performClick();
        waitUntil(() -> "启动充电".equals(button.getText().toString()));
        assertEquals("已结束充电", ShadowToast.getTextOfLatestToast());
        assertEquals(2, newestOrder().status);
    }

    @Test
    public void aChargingSubAccountCannotBePicked() throws Exception {
        login("13800000002");
        // Starting port 100101 for sa202 first makes that account busy. On port 100103 its row is
        // disabled, the pick at index 1 has no effect, and the order goes to the account shown
        // first.
        api().startCharge("", "100101", "sa202").execute();
        TextView button = page(openPile("portId", "100103")).getView().findViewById(R.id.pile_detail_btn_ctrl);
        RecyclerView accounts = startFor(button, 1);
        assertFalse(row(accounts, 1, 1).findViewById(R.id.account_select).isEnabled());
        assertEquals("车队司机王师傅", newestOrder().accountName);
    }

    @Test
    public void confirmingWithoutAPickUsesTheFirstFreeAccount() throws Exception {
        login("13800000002");
        // Here sa201 is busy, so confirming with no pick (-1) must skip it and give the order to
        // the next free account.
        api().startCharge("", "100101", "sa201").execute();
        TextView button = page(openPile("portId", "100103")).getView().findViewById(R.id.pile_detail_btn_ctrl);
        startFor(button, -1);
        assertEquals("车队司机李师傅", newestOrder().accountName);
    }

    @Test
    public void aGunTakenByAnotherDriverAfterTheEndOffersANormalStart() throws Exception {
        login("13800000002");
        api().startCharge("", "100101", "sa201").execute();
        TextView button = page(openPile("qrCode", "QR100101")).getView().findViewById(R.id.pile_detail_btn_ctrl);
        assertEquals("结束充电", button.getText().toString());
        // ended from the order page, then another driver starts on the gun
        api().endCharge("P1001A", "100101", newestOrder().orderId).execute();
        login("13800000001");
        api().startCharge("", "100101", "").execute();
        login("13800000002");

        // The page still shows the end label from before. Tapping it must notice that the gun now
        // belongs to someone else and fall back to the start label.
        button.performClick();
        waitUntil(() -> "启动充电".equals(button.getText().toString()));
    }
}
