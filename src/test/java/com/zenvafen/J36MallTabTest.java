/*
 * Checks the mall tab: after switching to it, a tap on the tab's content shows the
 * function-building dialog, with its message from resources and one dismiss button, and that
 * button closes the dialog.
 */
package com.zenvafen;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class J36MallTabTest extends MineTests {

    @Test
    public void tapShowsFunctionBuildingDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_mall).performClick();
        // Runs pending main-looper work so the tab's fragment is attached before its view is
        // looked up.
        idle();
        // The tap goes on the root view of the fragment now in main_content.
        activity.getSupportFragmentManager().findFragmentById(R.id.main_content).getView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.function_building_tips), text(dialog.findViewById(R.id.dialog_msg)));
        assertEquals("知道了", text(dialog.findViewById(R.id.dialog_next)));
        dialog.findViewById(R.id.dialog_next).performClick();
        assertFalse(dialog.isShowing());
    }
}
