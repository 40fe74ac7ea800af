/*
 * Checks that tapping login_aly, when the auth is refused, toasts the failure while the user stays
 * logged out and the page stays open.
 */
package com.zenvafen;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class J22AlipayLoginTest extends LoginTests {

    @Test
    public void paramsFetchedThenRefusedAuthToasts() throws Exception {
        DefaultActivity host = openPage(TAB, null);
        click(host, R.id.login_aly);
        waitUntil(() -> "认证失败，请重新尝试～".equals(toast()));
        assertFalse(loggedIn());
        assertFalse(host.isFinishing());
    }
}
