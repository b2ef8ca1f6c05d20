/*
 * Checks that starting the help center screen marks 无尽对决 (package LEGENDS) as accelerated when it
 * is in the accelerate tab's list, and claims nothing otherwise. Each test installs packages,
 * opens the main screen so its accelerate tab fills its rows, then starts HelpCenterActivity and
 * reads the same rows again, so the change must show in place. accelerateRows finds the tab's
 * RecyclerView and state gives a row's status text by its title. Checks poll with waitFor because
 * the rows and the new state are not there at once.
 */
package com.sydera.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sydera.minigame.ui.accelerate.AccelerateFragment;
import com.sydera.minigame.ui.accelerate.AccelerateManager;
import com.sydera.minigame.ui.activity.HelpCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HelpCenterTest extends AppTest {
    private static final String LEGENDS = "com.mobile.legends";

    /** With 无尽对决 installed and listed, the help center marks it accelerated; other games stay as they were. */
    @Test
    public void helpCenterMarksLegendsAccelerated() throws Exception {
        install(LEGENDS);
        install("com.example.game.starfleet");
        RecyclerView rows = accelerateRows();
        // Both installed games must be listed before the help center opens, since only a listed
        // 无尽对决 gets marked.
        waitFor("both games in the accelerate tab", () -> rows.getChildCount() == 2);
        assertEquals("加速", state(rows, "无尽对决"));

        Robolectric.setupActivity(HelpCenterActivity.class);
        assertEquals("加速成功", ShadowToast.getTextOfLatestToast());
        waitFor("the row to show it", () -> "加速中".equals(state(rows, "无尽对决")));
        assertEquals("加速", state(rows, "星际远征"));
        // The mark is checked in AccelerateManager's stored download record too, not only on
        // screen; it must read "1".
        assertEquals("1", AccelerateManager.getInstance().selectDownAccelerate(AccelerateManager.getDownloadInfo(LEGENDS)));
    }

    /** Without 无尽对决 in the list nothing is marked and no success is claimed. */
    @Test
    public void withoutLegendsNothingIsMarked() {
        install("com.example.game.starfleet");
        RecyclerView rows = accelerateRows();
        waitFor("the game in the accelerate tab", () -> rows.getChildCount() == 1);

        Robolectric.setupActivity(HelpCenterActivity.class);
        // Runs pending main-looper work first, so a toast the help center had posted would already
        // be visible to the null check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("加速", state(rows, "星际远征"));
    }

    /** Opens the app; the home tab's rows add installed games to the accelerate tab. */
    private static RecyclerView accelerateRows() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccelerateFragment) {
                // The fragment's view exists here because setupActivity has taken MainActivity
                // through its full start-up.
                return f.getView().findViewById(R.id.id_recyclerview);
            }
        }
        throw new AssertionError("no accelerate tab");
    }

    private static String state(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.module_item_title)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.tv_jiasu)).getText().toString();
            }
        }
        // A title with no row gives null, so a status assert fails with a clear mismatch instead
        // of an exception.
        return null;
    }


}
