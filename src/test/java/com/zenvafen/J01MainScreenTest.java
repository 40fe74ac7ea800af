/*
 * Checks the main screen's bottom tabs: a freshly set-up MainActivity starts on the charge tab,
 * and clicking the mall and mine tabs swaps the fragment in the main content area to the matching
 * home fragment. Each check reads the fragment currently attached to R.id.main_content.
 */
package com.zenvafen;

import android.widget.TextView;

import com.zenvafen.ui.ChargeHomeFragment;
import com.zenvafen.ui.MallHomeFragment;
import com.zenvafen.ui.mine.MineHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class J01MainScreenTest extends AppTestCase {

    @Test
    public void threeTabsSwitchPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("充电", ((TextView) activity.findViewById(R.id.main_tab_charge)).getText().toString());
        // The charge home fragment is already attached after setup(), with no click, so it is the
        // default tab.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ChargeHomeFragment);

        activity.findViewById(R.id.main_tab_mall).performClick();
        // The tapped tab's own view is marked selected, besides its page being swapped in.
        assertTrue(activity.findViewById(R.id.main_tab_mall).isSelected());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MallHomeFragment);

        activity.findViewById(R.id.main_tab_mine).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MineHomeFragment);
    }
}
