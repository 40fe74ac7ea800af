/*
 * Checks that a session-expired answer from the server logs the user out: after a login, opening
 * the Mine tab leads to the logout and the re-login toast.
 */
package com.zenvafen;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class J39SessionExpiryTest extends LoginTests {

    @Test
    public void answer30000LogsOutAndToasts() throws Exception {
        login(PHONE);
        // The server is reset after the login while the app still reports being logged in, so the
        // logout that follows comes from the server's answer.
        server.reset();
        assertTrue(loggedIn());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        waitUntil(() -> !loggedIn());
        assertEquals("登录已失效，请重新登录", toast());
    }
}
