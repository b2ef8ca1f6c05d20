/*
 * Robolectric tests for earning member time through the reward video. Each test sets up the main
 * screen as a guest or opens the speed screen, clicks through the video dialog, waits for the
 * resulting toast, and checks the displayed time and the expiry stored in LoginManager. The
 * AppTest helpers text, findText and waitFor read view text, find views by text, and wait for a
 * condition.
 */
package com.belvetec.ang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.belvetec.ang.speed.SpeedActivity;
import com.sydera.minigame.AppTest;
import com.sydera.minigame.MainActivity;
import com.sydera.minigame.admanager.InterstitialADManager;
import com.sydera.minigame.manager.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class RewardTest extends AppTest {

    /** The speed screen's video link earns an hour; the screen's time left and the mine tab's expiry update. */
    @Test
    public void videoOnSpeedScreenAddsAnHour() {
        MainActivity main = guest();
        SpeedActivity speed = speedScreen();
        // Before any reward a guest has zero seconds; \s* allows any spacing around the numbers.
        assertTrue(text(speed, R.id.release_time).matches("加速会员时长剩余\\s*0\\s*秒"));
        watchVideo(findText(speed.getWindow().getDecorView(), "看视频得时长"), 0);
        // Either reading of one hour is accepted, just under it ("59 分钟") or exactly it ("1 小时").
        assertTrue(text(speed, R.id.release_time).matches("加速会员时长剩余\\s*(59\\s*分钟|1\\s*小时)"));
        assertTrue(text(main, R.id.mine_user_time).startsWith("到期时间："));
        assertHoursLeft(1);
    }

    /** Both mine tab rows offer the video; the two ad platforms (picked by the clock's parity) each add an hour. */
    @Test
    public void mineRowsEarnThroughBothAdPlatforms() {
        MainActivity main = guest();
        // A new guest with no expiry sees the bind-account prompt in place of an expiry date.
        assertEquals("绑定账号送福利", text(main, R.id.mine_user_time));
        // Parity 1 here and 0 below makes the two rewards land on clocks of different parity, so
        // both ad platforms are used.
        watchVideo(main.findViewById(R.id.rl_video_jiasu), 1);
        assertTrue(text(main, R.id.mine_user_time).startsWith("到期时间："));
        assertHoursLeft(1);
        watchVideo(main.findViewById(R.id.rl_apy), 0);
        // The second hour adds to the first, so about two hours are left.
        assertHoursLeft(2);
    }

    /** Cancel gives nothing; without a user id from the server the reward is refused with its message. */
    @Test
    public void cancelGivesNothingAndUnknownUserIsRefused() {
        SpeedActivity speed = speedScreen();
        View link = findText(speed.getWindow().getDecorView(), "看视频得时长");
        link.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tv_video2 is the cancel button: the dialog closes and no toast appears.
        dialog.findViewById(R.id.tv_video2).performClick();
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        link.performClick();
        // No guest login runs in this test, so the reward request has no server user id and is
        // refused.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
        waitFor("the refusal", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the stored expiry at "0".
        assertEquals("0", LoginManager.getUserExpire());
        assertTrue(text(speed, R.id.release_time).matches("加速会员时长剩余\\s*0\\s*秒"));
    }

    /** Opening the speed screen loads the interstitial and shows it (no "load first" toast). */
    @Test
    public void speedScreenLoadsAndShowsInterstitial() throws Exception {
        speedScreen();
        // The private field is read by reflection; a non-null value means the manager holds a
        // loaded interstitial.
        Field ad = InterstitialADManager.class.getDeclaredField("interstitialAD");
        ad.setAccessible(true);
        assertNotNull(ad.get(InterstitialADManager.getInstance()));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static MainActivity guest() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // A user id of "0" means no login yet, so the wait ends once the server has assigned the
        // guest an id.
        waitFor("guest login", () -> !"0".equals(LoginManager.getUserId()));
        return main;
    }

    private static SpeedActivity speedScreen() {
        // The package and name extras tell the speed screen which game it is for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedActivity.class)
                .putExtra(SpeedActivity.INTENT_APPPACKAGE, "com.example.game.starfleet").putExtra(SpeedActivity.INTENT_APPNAME, "星际远征");
        return Robolectric.buildActivity(SpeedActivity.class, intent).setup().get();
    }

    /** Opens the video dialog and watches, the click landing on a clock of the given parity. */
    private static void watchVideo(View opener, int parity) {
        // Clears earlier toasts, so the wait below can match only this reward's toast.
        ShadowToast.reset();
        opener.performClick();
        // Example: elapsedRealtime 1000 is even, so for parity 1 the paused main looper is
        // advanced 1 ms to 1001 before the watch button is clicked.
        if (SystemClock.elapsedRealtime() % 2 != parity) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_video).performClick();
        // The reward counts only after the success toast, and the dialog must have closed by then.
        waitFor("the reward", () -> "加速时间已到账".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }

    private static void assertHoursLeft(int hours) {
        // The expiry is stored as epoch seconds in a string. For 1 hour, anything from 3541 to
        // 3600 seconds left passes, which allows up to a minute of test time.
        long left = Long.parseLong(LoginManager.getUserExpire()) - System.currentTimeMillis() / 1000;
        assertTrue("left " + left, left > hours * 3600 - 60 && left <= hours * 3600);
    }



}
