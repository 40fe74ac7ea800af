/*
 * Checks the end button shown on the charge tab while a charge is running. The logged-in test user
 * has a charge in progress, so the end button replaces the start button. Ending it finishes the
 * main screen, opens the new order and clears the running charge on the server. If the charge was
 * already ended on the server, the server's tip is shown and the screen stays.
 */
package com.zenvafen;

import android.content.Intent;
import android.view.View;

import com.zenvafen.common.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class J08EndChargingFromHomeTest extends StationTests {

    private static View endButton(MainActivity activity) throws Exception {
        View end = activity.findViewById(R.id.charge_end);
        waitUntil(() -> end.getVisibility() == View.VISIBLE);
        // The start button is hidden while the end button shows, so only one of the two is
        // offered.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_start_charge).getVisibility());
        return end;
    }

    @Test
    public void endEndsTheChargeAndOpensTheOrder() throws Exception {
        login("13800000003");
        MainActivity activity = openMain();
        endButton(activity).performClick();
        // The main screen finishes itself once the end request succeeds.
        waitUntil(activity::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("充电已结束"));
        Intent page = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals("com.zenvafen.ui.order.OrderDetailFragment", page.getStringExtra("fragmentName"));
        assertEquals("20004", page.getStringExtra("orderId"));
        // The home data from the server no longer holds a running charge.
        assertNull(api().homeChargeData("30.27", "120.15").execute().body().data.charing);
    }

    @Test
    public void aChargeAlreadyEndedShowsTheServersTip() throws Exception {
        login("13800000003");
        MainActivity activity = openMain();
        View end = endButton(activity);
        // Ending the same charge through the API first makes the tap hit a charge that is already
        // over.
        api().endCharge("P1001A", "100102", "20004").execute();
        end.performClick();
        // The toast is the server's message, and the screen stays open.
        waitUntil(() -> "该订单不在充电中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
