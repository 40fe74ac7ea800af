/*
 * Holds the steps the login tests share: typing into and clicking views of the page a host shows,
 * reading the latest toast, the login state from LoginHelper, and the phone of the current session
 * as the server reports it.
 */
package com.zenvafen;

import android.view.View;
import android.widget.TextView;


import com.zenvafen.common.login.LoginHelper;


import org.robolectric.shadows.ShadowToast;


/** Shared steps of the login page tests. */
public abstract class LoginTests extends AppTestCase {

    /**
     * Fragment class name passed to openPage for the login tab page.
     */
    protected static final String TAB = "com.zenvafen.ui.login.LoginTabFragment";
    /**
     * Phone that subclasses log in with, such as the session-expiry test.
     */
    protected static final String PHONE = "13800000001";

    protected static View view(DefaultActivity host) {
        return page(host).getView();
    }

    protected static void type(DefaultActivity host, int id, String text) {
        ((TextView) view(host).findViewById(id)).setText(text);
    }

    protected static void click(DefaultActivity host, int id) {
        view(host).findViewById(id).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static boolean loggedIn() {
        return LoginHelper.getInstance().isLogin();
    }

    /** The phone of the user whose session the app holds now. */
    protected static String sessionPhone() throws Exception {
        // Asked of the server, so the answer follows the session the app sends rather than local
        // state.
        return api().getPersonalInfo().execute().body().data.phone;
    }
}
