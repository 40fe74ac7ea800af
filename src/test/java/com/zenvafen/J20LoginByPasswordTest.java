/*
 * Tests the password tab of the login page. passwordTab switches to the tab, fills in account and
 * password, taps sign in and returns the host. Correct credentials finish the page and log in. An
 * empty account, an empty password or a wrong password each toast and leave the user logged out.
 */
package com.zenvafen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class J20LoginByPasswordTest extends LoginTests {

    private static DefaultActivity passwordTab(String account, String password) {
        DefaultActivity host = openPage(TAB, null);
        click(host, R.id.login_pass);
        type(host, R.id.login_account_input, account);
        type(host, R.id.login_password_input, password);
        click(host, R.id.login_sign_in_button);
        return host;
    }

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        DefaultActivity host = passwordTab(PHONE, "123456");
        waitUntil(host::isFinishing);
        assertTrue(loggedIn());
        assertEquals(PHONE, sessionPhone());
        // the password goes in the request body, not in the URL
        assertNull(api().loginByPassword(PHONE, "123456").request().url().queryParameter("password"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordToast() throws Exception {
        passwordTab("", "123456");
        assertEquals("账号错误～", toast());
        passwordTab(PHONE, "");
        assertEquals("密码错误～", toast());
        DefaultActivity host = passwordTab(PHONE, "654321");
        waitUntil(() -> "您的账号或者密码有误，请重新输入～".equals(toast()));
        assertFalse(loggedIn());
        assertFalse(host.isFinishing());
    }
}
