/*
 * Drives the About page's avatar in Robolectric. A logged-in user first gets an avatar through the
 * API, and the page must show that uri. The test then walks the pick-a-photo flow: permission
 * grant, tap, chooser dialog and ACTION_PICK. It answers the pick with a content uri backed by a
 * generated PNG, and passes once the profile's head image has changed and the avatar view shows
 * the new one.
 */
package com.zenvafen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvafen.common.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class J28AboutTest extends MineTests {

    @Test
    public void showsProfileAvatarAndUploadsAPickedOne() throws Exception {
        login("13800000001");
        String old = uploadAvatar();
        DefaultActivity host = openPage("com.zenvafen.ui.mine.AboutFragment", null);
        SimpleDraweeView avatar = page(host).getView().findViewById(R.id.circleImageView);
        assertEquals("头像", text(page(host).getView().findViewById(R.id.user_label)));
        waitUntil(() -> old.equals(shownUri(avatar)));

        // Granted before the tap, so the storage permission is already held when the avatar is
        // clicked.
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        avatar.performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.choose_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver answers reads of the picked uri with the PNG from
        // smallImage(), so the page reads a decodable image from it.
        shadowOf(host.getContentResolver()).registerInputStream(picked, new FileInputStream(smallImage()));
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Both halves are needed: the server's head image must differ from the first upload, and
        // the view must show that same new url.
        waitUntil(() -> !old.equals(profile().headImage) && profile().headImage.equals(shownUri(avatar)));
    }
}
