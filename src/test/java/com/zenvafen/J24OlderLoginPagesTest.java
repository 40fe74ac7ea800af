/*
 * Covers the older phone and password login pages. The phone page requests a code, shows a 59s
 * countdown once it is sent, and logs in with the code the test server recorded. Its title-bar
 * right button starts the password page. There a wrong password toasts and keeps the page open,
 * and the right one logs in.
 */
package com.zenvafen;

import android.widget.TextView;

import com.zenvafen.ui.login.LoginByPasswordFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class J24OlderLoginPagesTest extends LoginTests {

    @Test
    public void phonePageLogsIn() throws Exception {
        DefaultActivity host = openPage("com.zenvafen.ui.login.LoginPhoneFragment", null);
        type(host, R.id.login_account, PHONE);
        click(host, R.id.login_get_code);
        // The countdown label shows that the code request went out, so lastSmsCode is read only
        // after it appears.
        waitUntil(() -> "59s".contentEquals(((TextView) view(host).findViewById(R.id.login_get_code)).getText()));
        type(host, R.id.login_vercode, server.lastSmsCode(PHONE));
        click(host, R.id.login_sign_in_button);
        waitUntil(host::isFinishing);
        assertTrue(loggedIn());
    }

    @Test
    public void rightButtonOpensPasswordPageThatLogsIn() throws Exception {
        DefaultActivity phonePage = openPage("com.zenvafen.ui.login.LoginPhoneFragment", null);
        phonePage.findViewById(R.id.base_title_right).performClick();
        DefaultActivity host = openStartedPage();
        assertTrue(page(host) instanceof LoginByPasswordFragment);

        type(host, R.id.login_account, PHONE);
        type(host, R.id.login_password, "654321");
        click(host, R.id.login_sign_in_button);
        waitUntil(() -> "您的账号或者密码有误，请重新输入～".equals(toast()));
        assertFalse(host.isFinishing());
        type(host, R.id.login_password, "123456");
        click(host, R.id.login_sign_in_button);
        waitUntil(host::isFinishing);
        assertTrue(loggedIn());
        assertEquals(PHONE, sessionPhone());
    }
}
