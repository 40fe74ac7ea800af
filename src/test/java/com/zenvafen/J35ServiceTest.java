/*
 * Checks the service page's call button. It is visible in the title bar and opens a dialog showing
 * the service number from resources. Tapping that number starts an ACTION_CALL intent for tel:
 * plus the same number.
 */
package com.zenvafen;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class J35ServiceTest extends MineTests {

    @Test
    public void callIconThenNumberPlacesACall() {
        DefaultActivity host = openPage("com.zenvafen.ui.ServiceFragment", null);
        View call = page(host).getView().findViewById(R.id.base_title_right);
        assertEquals(View.VISIBLE, call.getVisibility());
        call.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Comparing against the string resource keeps the test independent of the number itself.
        assertEquals(host.getString(R.string.service_top1_1), text(dialog.findViewById(R.id.call_phone)));
        dialog.findViewById(R.id.call_phone).performClick();
        // Robolectric records the started activity instead of dialling, so the intent can be
        // inspected.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:" + host.getString(R.string.service_top1_1), intent.getData().toString());
    }
}
