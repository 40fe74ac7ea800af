/*
 * Opens the web page fragment with a url argument and checks that its WebView loaded exactly that
 * url with JavaScript on.
 */
package com.zenvafen;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class J37WebPageTest extends MineTests {

    @Test
    public void loadsTheUrlGiven() {
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1/news/m1");
        DefaultActivity host = openPage("com.zenvafen.ui.WebviewFragment", args);
        FrameLayout content = page(host).getView().findViewById(R.id.base_content);
        // The cast fails here if the page puts anything other than a WebView first in
        // base_content.
        WebView web = (WebView) content.getChildAt(0);
        assertEquals("http://127.0.0.1/news/m1", shadowOf(web).getLastLoadedUrl());
        assertEquals(true, web.getSettings().getJavaScriptEnabled());
    }
}
