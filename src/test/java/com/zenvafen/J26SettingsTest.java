/*
 * Tests the settings page. When logged in, each row opens its page and the privacy row opens a web
 * page on an https URL. Logging out through the confirm dialog ends the session, toasts and opens
 * the login tab. When logged out, the logout row only toasts, and the user and car rows ask for
 * login instead. tap clicks a view on the page held in host and returns the page it started.
 */
package com.zenvafen;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zenvafen.common.login.LoginHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class J26SettingsTest extends MineTests {

    private DefaultActivity host;

    private String tap(int id) {
        page(host).getView().findViewById(id).performClick();
        return nextStartedPage(host);
    }

    @Test
    public void opensEachPageThenLogsOut() throws Exception {
        login("13800000001");
        host = openPage("com.zenvafen.ui.mine.SettingFragment", null);
        assertEquals("com.zenvafen.ui.mine.UserInfoFragment", tap(R.id.user_info_area));
        assertEquals("com.zenvafen.ui.mine.MyCarFragment", tap(R.id.car_info_area));
        assertEquals("com.zenvafen.ui.mine.AboutFragment", tap(R.id.about_us_area));
        page(host).getView().findViewById(R.id.setting_person).performClick();
        Intent privacy = nextStarted();
        assertEquals("com.zenvafen.ui.WebviewFragment", privacy.getStringExtra("fragmentName"));
        assertTrue(privacy.getStringExtra("url").startsWith("https://"));

        // The session cookies are saved before logout so that they can be put back afterwards.
        String session = LoginHelper.getInstance().getCookiesList();
        // Logout starts no page at once; the tap only opens the confirm dialog.
        assertNull(tap(R.id.setting_loginout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", text(confirm.findViewById(R.id.dialog_msg)));
        confirm.findViewById(R.id.dialog_next).performClick();
        waitUntil(() -> !LoginHelper.getInstance().isLogin());
        assertEquals("已退出当前账号～", ShadowToast.getTextOfLatestToast());
        assertEquals("com.zenvafen.ui.login.LoginTabFragment", nextStartedPage(host));
        // With the old cookies restored, the profile request must come back with error 30000,
        // showing that logout ended that session on the server too.
        LoginHelper.getInstance().saveCookies(Collections.singletonList(session));
        assertEquals(30000, api().getPersonalInfo().execute().body().error);
    }

    @Test
    public void loggedOutAsksLoginFirst() {
        host = openPage("com.zenvafen.ui.mine.SettingFragment", null);
        assertNull(tap(R.id.setting_loginout));
        assertEquals("您已经退出登录～", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.user_info_area, R.id.car_info_area}) {
            assertNull(tap(id));
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals("您还没有登录，请先登录或注册再进行此操作", text(prompt.findViewById(R.id.dialog_msg)));
            prompt.findViewById(R.id.dialog_next).performClick();
            assertEquals("com.zenvafen.ui.login.LoginTabFragment", nextStartedPage(host));
        }
    }
}
