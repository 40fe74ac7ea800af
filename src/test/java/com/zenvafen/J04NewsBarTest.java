/*
 * Checks the news bar on the charge tab. The status saved in SharePreferenceHelper decides whether
 * the newest message is shown. Closing the bar must keep it hidden on a later main screen. A saved
 * status naming an older message must show the bar again, and tapping it opens that message's web
 * page.
 */
package com.zenvafen;

import android.content.Intent;
import android.view.View;

import com.zenvafen.common.BaseApplication;
import com.zenvafen.common.SharePreferenceHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class J04NewsBarTest extends StationTests {

    /**
     * Waits for the four station markers first, so the home data, which also carries the message,
     * has arrived before visibility is read.
     */
    private static View newsBar(MainActivity activity) throws Exception {
        waitUntil(() -> map(activity).getMarkers().size() == 4);
        return chargeTab(activity).getView().findViewById(R.id.news_view);
    }

    @Test
    public void closedStaysClosedForThatMessage() throws Exception {
        MainActivity activity = openMain();
        assertEquals(View.VISIBLE, newsBar(activity).getVisibility());
        activity.findViewById(R.id.news_close).performClick();
        assertEquals(View.GONE, newsBar(activity).getVisibility());
        // A second, new MainActivity still hides the bar, so the close was saved and did not just
        // change this one view.
        assertEquals(View.GONE, newsBar(openMain()).getVisibility());
    }

    @Test
    public void newerMessageShowsAndTapOpensItsPage() throws Exception {
        // Saves "m2" as the last handled message. The server's newest is "m3", so the bar must
        // show again.
        SharePreferenceHelper.getSingleton().putStringValue("SP_KEY_HOME_NEWS_STATUS", "m2");
        MainActivity activity = openMain();
        View bar = newsBar(activity);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        // Tapping the bar hides it as well as opening the page.
        assertEquals(View.GONE, bar.getVisibility());
        Intent page = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals("com.zenvafen.ui.WebviewFragment", page.getStringExtra("fragmentName"));
        // The page URL is the app's base_url resource plus "news/" and the newest message id.
        assertEquals(activity.getString(R.string.base_url) + "news/m3", page.getStringExtra("url"));
    }
}
