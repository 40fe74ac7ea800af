/*
 * Tests the user info page for nickname, sex and avatar changes. openAndEditNick logs in, opens
 * the page, waits for the current nickname, then types the given nick into the edit dialog and
 * confirms. view looks up a child of the page in the stored host. Surrounding spaces are trimmed
 * before the nickname is saved, and a blank one is refused. The choose_girl option saves sex 2. A
 * picked image is uploaded and then shown from the server's files path.
 */
package com.zenvafen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.zenvafen.common.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class J27UserInfoTest extends MineTests {

    private DefaultActivity host;

    private View view(int id) {
        return page(host).getView().findViewById(id);
    }

    private void openAndEditNick(String nick) throws Exception {
        login("13800000001");
        host = openPage("com.zenvafen.ui.mine.UserInfoFragment", null);
        waitUntil(() -> "小杭".equals(text(view(R.id.user_nick_name_value))));
        view(R.id.user_nick_area).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.user_input)).setText(nick);
        dialog.findViewById(R.id.user_input_ok).performClick();
    }

    @Test
    public void changesNickSexAndAvatar() throws Exception {
        openAndEditNick("  新昵称 ");
        assertEquals("男", text(view(R.id.user_sex_value)));
        waitUntil(() -> "新昵称".equals(text(view(R.id.user_nick_name_value))));
        assertEquals("修改成功～", ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称", profile().nickName);

        view(R.id.user_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_girl).performClick();
        waitUntil(() -> "女".equals(text(view(R.id.user_sex_value))));
        assertEquals(2, profile().sex);

        // Read permission on storage is granted up front so that the photo choice can start the
        // image picker.
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        view(R.id.circleImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result is handed back to the host as if the picker had returned a small local
        // file.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(smallImage())));
        // Waiting for a URI under base_url's files/ tells the uploaded image apart from the local
        // file that was picked.
        waitUntil(() -> shownUri(view(R.id.circleImageView)).startsWith(host.getString(R.string.base_url) + "files/"));
        assertEquals(profile().headImage, shownUri(view(R.id.circleImageView)));
    }

    @Test
    public void emptyNickIsRefused() throws Exception {
        openAndEditNick("   ");
        waitUntil(() -> "修改失败～".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小杭", profile().nickName);
        assertEquals("小杭", text(view(R.id.user_nick_name_value)));
    }
}
