/*
 * Tests the verification-code login tab. Requesting a code starts a countdown on the button and
 * makes it unclickable. A failed request resets the button so the user can retry. Entering the
 * code the test server recorded for the phone logs in and finishes the page. Empty fields and a
 * wrong code each give their own toast without logging in.
 */
package com.zenvafen;

import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class J19LoginBySmsCodeTest extends LoginTests {

    @Test
    public void codeCountsDownAndLogsIn() throws Exception {
        DefaultActivity host = openPage(TAB, null);
        TextView getCode = view(host).findViewById(R.id.login_get_vercode_btn);
        type(host, R.id.login_phone_input, PHONE);
        getCode.performClick();
        idle();
        assertEquals("59s", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("51s", getCode.getText().toString());
        // server.lastSmsCode can be null until the code request reaches the test server, hence the
        // wait before the code is typed.
        waitUntil(() -> server.lastSmsCode(PHONE) != null);

        type(host, R.id.login_vercode_input, server.lastSmsCode(PHONE));
        click(host, R.id.login_sign_in_button);
        waitUntil(host::isFinishing);
        assertTrue(loggedIn());
        assertEquals(PHONE, sessionPhone());
    }

    @Test
    public void failedCodeRequestStopsTheCountdownForARetry() throws Exception {
        DefaultActivity host = openPage(TAB, null);
        TextView getCode = view(host).findViewById(R.id.login_get_vercode_btn);
        // With a three-digit number the code request fails, and that failure must stop the
        // countdown.
        type(host, R.id.login_phone_input, "123");
        getCode.performClick();
        waitUntil(() -> "获取验证码失败，请重新尝试～".equals(toast()));
        // Two seconds on the looper let any pending countdown tick run, so the restored label and
        // clickable state are checked after it would have fired.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        type(host, R.id.login_phone_input, PHONE);
        getCode.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("51s", getCode.getText().toString());
    }

    @Test
    public void emptyPhoneEmptyCodeAndWrongCodeToast() throws Exception {
        DefaultActivity host = openPage(TAB, null);
        click(host, R.id.login_get_vercode_btn);
        assertEquals("手机号错误～", toast());
        type(host, R.id.login_phone_input, PHONE);
        click(host, R.id.login_sign_in_button);
        assertEquals("验证码错误～", toast());

        // A real code is requested through the API so that the entered value, the code with an x
        // in front, is wrong rather than missing.
        api().getVerCode(PHONE, 2).execute();
        type(host, R.id.login_vercode_input, "x" + server.lastSmsCode(PHONE));
        click(host, R.id.login_sign_in_button);
        waitUntil(() -> "您的账号或者密码有误，请重新输入～".equals(toast()));
        assertFalse(loggedIn());
        assertFalse(host.isFinishing());
    }
}
