/*
 * Checks the start-charge button on the charge tab. A logged-out user is sent to login for a
 * result. Returning from login goes on to the guide dialog only if the user did log in. The guide
 * shows once, then the camera and storage permissions are asked for in that order. The scanner's
 * QR text then opens that gun's page. Permission answers are delivered by hand through
 * onRequestPermissionsResult, the way the system would.
 */
package com.zenvafen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.common.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class J06StartChargeByQrTest extends StationTests {

    /** Answers the page's last permission request as the system does; returns what was asked. */
    private static String answer(MainActivity activity, boolean grant) {
        // Only the latest request is read, and only the first requested permission gets a result
        // code.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            // Granting on the shadow application as well makes later checkSelfPermission calls see
            // the permission as held.
            shadowOf(BaseApplication.getInstance()).grantPermissions(request.requestedPermissions);
        }
        // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED values.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant ? 0 : -1});
        return request.requestedPermissions[0];
    }

    @Test
    public void loggedOutGetsTheLoginPrompt() {
        MainActivity activity = openMain();
        activity.findViewById(R.id.btn_start_charge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_next).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.zenvafen.ui.login.LoginTabFragment", login.intent.getStringExtra("fragmentName"));
        // The support FragmentActivity keeps a fragment's request code in the low 16 bits and its
        // index in the high bits, so masking with 0xffff recovers the code the page used.
        assertEquals(10001, login.requestCode & 0xffff);
    }

    @Test
    public void backingOutOfLoginStartsNothingLoggingInGoesOn() throws Exception {
        MainActivity activity = openMain();
        // The first pass (null) cancels login without logging in, and the second logs in before
        // the same cancelled result comes back.
        for (String phone : new String[]{null, "13800000001"}) {
            activity.findViewById(R.id.btn_start_charge).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_next).performClick();
            ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
            if (phone != null) {
                login(phone);
            }
            shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
            // The dialog is showing after the result only on the pass that logged in.
            assertEquals(phone != null, ShadowDialog.getLatestDialog().isShowing());
        }
        // The dialog left up after logging in is the guide, identified by its guide_check view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.guide_check));
    }

    @Test
    public void guideOncePermissionsThenTheScannedGunOpens() throws Exception {
        login("13800000001");
        MainActivity activity = openMain();
        View start = activity.findViewById(R.id.btn_start_charge);
        start.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_next).performClick();
        // The guide's next step asks for the camera first; denying it shows the toast sending the
        // user to the permission settings.
        assertEquals(CAMERA, answer(activity, false));
        assertEquals("请至权限中心打开本应用的相机访问权限", ShadowToast.getTextOfLatestToast());

        start.performClick();
        // On the second tap the latest dialog is still the dismissed guide, so no guide was shown
        // again and the camera is asked for directly.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(CAMERA, answer(activity, true));
        // Storage is asked for only after the camera is granted.
        assertEquals(READ_EXTERNAL_STORAGE, answer(activity, true));
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.zenvafen.ui.CaptureActivity", scan.intent.getComponent().getClassName());
        // Masked the same way as the login request code.
        assertEquals(11002, scan.requestCode & 0xffff);
        // The scanned text reaches the page under the "qr_scan_result" extra, the same key the
        // scanner sets.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "QR100201"));

        TextView sn = openStartedPage().findViewById(R.id.pile_sn_num);
        // The gun page opened for that QR code shows its serial number once loaded.
        waitUntil(() -> sn.getText().toString().equals("ZV-DC-1002-01"));
    }
}
