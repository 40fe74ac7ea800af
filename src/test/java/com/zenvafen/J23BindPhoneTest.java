/*
 * Tests the page that binds a phone to a third-party login. bindPage opens it with the open id and
 * login type 1 in its arguments. A phone plus the code the test server recorded for it binds the
 * phone and logs in under that number. An empty phone, a failed code request, an empty code and a
 * wrong code each toast without logging in or finishing the page.
 */
package com.zenvafen;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class J23BindPhoneTest extends LoginTests {

    /**
     * The session must end up on this number, which shows that the bind used the phone that was
     * typed in.
     */
    private static final String NEW_PHONE = "13900000009";

    private static DefaultActivity bindPage() {
        Bundle args = new Bundle();
        args.putString("openId", "wx-openid-new");
        args.putInt("loginType", 1);
        return openPage("com.zenvafen.ui.login.BindPhoneFragment", args);
    }

    @Test
    public void phoneAndCodeBindAndLogIn() throws Exception {
        DefaultActivity host = bindPage();
        type(host, R.id.login_phone_input, NEW_PHONE);
        click(host, R.id.login_get_vercode_btn);
        waitUntil(() -> server.lastSmsCode(NEW_PHONE) != null);
        type(host, R.id.login_vercode_input, server.lastSmsCode(NEW_PHONE));
        click(host, R.id.login_sign_in_button);
        waitUntil(host::isFinishing);
        assertTrue(loggedIn());
        assertEquals(NEW_PHONE, sessionPhone());
    }

    @Test
    public void emptyFieldsAndWrongCodeToast() throws Exception {
        DefaultActivity host = bindPage();
        click(host, R.id.login_get_vercode_btn);
        assertEquals("手机号错误～", toast());
        type(host, R.id.login_phone_input, "123");
        click(host, R.id.login_get_vercode_btn);
        waitUntil(() -> "获取验证码失败，请重新尝试～".equals(toast()));
        // Two seconds on the main looper let the stopped countdown settle before the button's
        // label and clickable state are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView getCode = view(host).findViewById(R.id.login_get_vercode_btn);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
        type(host, R.id.login_phone_input, NEW_PHONE);
        click(host, R.id.login_sign_in_button);
        assertEquals("验证码错误～", toast());
        type(host, R.id.login_vercode_input, "123");
        click(host, R.id.login_sign_in_button);
        // This toast has no trailing ～, unlike the empty-code toast above, so the two checks tell
        // the page's own field check apart from the refused sign-in.
        waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(loggedIn());
        assertFalse(host.isFinishing());
    }
}
