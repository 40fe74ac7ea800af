/*
 * Tests login through the WeChat OpenSDK. The login button starts an auth request with the
 * snsapi_userinfo scope and closes the page. answer feeds a SendAuth response carrying a code
 * straight into WXEntryActivity.onResp. A code with no bound phone opens the bind-phone page with
 * its open id and leaves the user logged out, while a bound code logs in.
 */
package com.zenvafen;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenvafen.common.BaseApplication;
import com.zenvafen.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class J21WechatLoginTest extends LoginTests {

    private static WXEntryActivity answer(String code) {
        // setup() creates and resumes the activity before onResp is called on it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void buttonSendsAuthRequestToWechat() {
        DefaultActivity host = openPage(TAB, null);
        click(host, R.id.login_weixin);
        Intent wx = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(wx.getExtras()).scope);
        assertTrue(host.isFinishing());
    }

    @Test
    public void newCodeOpensBindPhoneBoundCodeLogsIn() throws Exception {
        WXEntryActivity entry = answer("wxcode-new");
        waitUntil(entry::isFinishing);
        // The bind page is started from the application, so its intent is read from the
        // application's shadow rather than from the entry activity's.
        Intent bind = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals("com.zenvafen.ui.login.BindPhoneFragment", bind.getStringExtra("fragmentName"));
        assertEquals("wx-openid-new", bind.getStringExtra("openId"));
        assertFalse(loggedIn());

        entry = answer("wxcode-bound");
        waitUntil(entry::isFinishing);
        assertTrue(loggedIn());
        assertEquals(PHONE, sessionPhone());
    }
}
