/*
 * Walks from the main screen's Mine tab to the message list and waits for its three messages. It
 * checks that the empty view is hidden and reads the first title. It then taps the first message
 * and checks that the started web page intent carries the fragment name and a url built from the
 * app's base url.
 */
package com.zenvafen;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvafen.common.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class J34NewsListTest extends MineTests {

    @Test
    public void listsMessagesAndOpensOneInTheWebPage() throws Exception {
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        idle();
        main.findViewById(R.id.mine_info).performClick();
        DefaultActivity host = openStartedPage();
        RecyclerView list = page(host).getView().findViewById(R.id.news_list_recy);
        // The list loads asynchronously, so the count is polled until all three items are in.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, page(host).getView().findViewById(R.id.empty_view).getVisibility());
        View first = list.getChildAt(0);
        assertEquals("系统维护通知", text(first.findViewById(R.id.new_info_item)));

        first.performClick();
        Intent web = nextStarted();
        assertEquals("com.zenvafen.ui.WebviewFragment", web.getStringExtra("fragmentName"));
        // The url is the configured base_url plus the message path, so the check follows whatever
        // base_url the resources hold.
        assertEquals(BaseApplication.getInstance().getString(R.string.base_url) + "news/m3", web.getStringExtra("url"));
    }
}
