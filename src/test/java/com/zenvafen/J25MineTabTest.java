/*
 * Tests the mine tab of the main activity, logged out and logged in. GUARDED and PAGES are
 * parallel arrays: when logged in, each entry id opens com.zenvafen.ui plus the matching PAGES
 * string, so R.id.mine_wallet gives com.zenvafen.ui.pay.WalletFragment. When logged out, the tab
 * shows a login prompt whose next button opens the login tab. Each guarded entry then shows a new
 * prompt instead of a page, while the service entry still opens. mineTab builds a fresh
 * MainActivity, stores it for tap and switches to the mine tab.
 */
package com.zenvafen;

import android.app.Dialog;
import android.view.View;

import com.zenvafen.domain.mine.PersonalInfoData;
import com.zenvafen.ui.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class J25MineTabTest extends MineTests {

    private static final int[] GUARDED = {R.id.mine_order_list, R.id.mine_info, R.id.mine_collect, R.id.mine_wallet, R.id.mine_invoice};
    private static final String[] PAGES = {"order.OrderListFragment", "NewsFragment", "CollectionListFragment",
            "pay.WalletFragment", "invoice.InvoiceListTabFragment"};
    private MainActivity activity;

    private View mineTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_mine).performClick();
        idle();
        return activity.getWindow().getDecorView();
    }

    private String tap(View mine, int id) {
        mine.findViewById(id).performClick();
        // A null result, as the asserts use it, means the tap started no page.
        return nextStartedPage(activity);
    }

    @Test
    public void loggedOutShowsLoginPromptAndGuardsEntries() {
        View mine = mineTab();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您还没有登录，请先登录或注册再进行此操作", text(prompt.findViewById(R.id.dialog_msg)));
        assertEquals("com.zenvafen.ui.login.LoginTabFragment", tap(prompt.getWindow().getDecorView(), R.id.dialog_next));
        for (int id : GUARDED) {
            assertNull(tap(mine, id));
            // Each guarded tap must open a fresh dialog rather than leave the earlier prompt as
            // the latest one.
            assertNotSame(prompt, ShadowDialog.getLatestDialog());
            prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            // the prompt is modal: it is closed before the next entry can be tapped
            prompt.findViewById(R.id.dialog_close).performClick();
        }
        assertEquals("com.zenvafen.ui.ServiceFragment", tap(mine, R.id.mine_service));
    }

    @Test
    public void loggedInShowsProfileAndOpensEachEntry() throws Exception {
        login("13800000001");
        // The avatar is uploaded before the tab is built, so the portrait must show that URI.
        String avatar = uploadAvatar();
        PersonalInfoData profile = profile();
        View mine = mineTab();
        waitUntil(() -> "13800000001".equals(text(mine.findViewById(R.id.mine_phone))));
        assertEquals("小杭", text(mine.findViewById(R.id.mine_nick_name)));
        // A nonzero total keeps the money check meaningful, since the label must equal
        // float2String of the profile's total.
        assertTrue(profile.totalAmount > 0);
        assertEquals(StringUtil.float2String(profile.totalAmount), text(mine.findViewById(R.id.mine_money)));
        assertEquals(avatar, shownUri(mine.findViewById(R.id.mine_portrait)));
        for (int i = 0; i < GUARDED.length; i++) {
            assertEquals("com.zenvafen.ui." + PAGES[i], tap(mine, GUARDED[i]));
        }
        assertEquals("com.zenvafen.ui.mine.SettingFragment", tap(mine, R.id.mine_setting));
        assertEquals("com.zenvafen.ui.ServiceFragment", tap(mine, R.id.mine_service));
        assertNull(tap(mine, R.id.mine_info_area));
    }
}
