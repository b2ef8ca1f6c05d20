/*
 * Robolectric end-to-end tests of the speed screen. Starting acceleration needs member time, VPN
 * permission and the system starting V2RayVpnService. startServiceAsSystem plays the system's
 * part, stopping acceleration or the minute expiry check asks for the service to stop, and the
 * After hook destroys whatever service a test started.
 */
package com.belvetec.ang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvetec.ang.service.V2RayVpnService;
import com.belvetec.ang.speed.SpeedActivity;
import com.sydera.minigame.AppTest;
import com.sydera.minigame.MainActivity;
import com.sydera.minigame.manager.LoginManager;
import com.sydera.minigame.ui.accelerate.AccelerateFragment;
import com.sydera.minigame.ui.activity.RegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.Set;

public class SpeedTest extends AppTest {
    /**
     * Package of the test game; installGame registers it, and it is the component expected to be
     * launched.
     */
    private static final String GAME = "com.example.game.starfleet";
    private static final String LAUNCHER = GAME + ".MainActivity";
    /**
     * Set only by startServiceAsSystem, so it stays null in tests that never reach a running
     * service.
     */
    private ServiceController<V2RayVpnService> vpn;

    /** The system ends the VPN service at the end (frees the proxy port for the next test). */
    @After
    public void endService() {
        // Skips cleanup for tests that never started the service.
        if (vpn != null) {
            vpn.destroy();
        }
    }

    /** Tap the installed game in the accelerate tab, earn time, accelerate, the game starts, then stop. */
    @Test
    public void acceleratesTappedGameLaunchesItAndStops() {
        // The game is installed before the main screen is created, so it is present when the
        // accelerate tab loads its list.
        installGame();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor("guest login", () -> !"0".equals(LoginManager.getUserId()));
        RecyclerView list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Keeps the recycler of the AccelerateFragment; any other fragment leaves list
            // unchanged.
            list = f instanceof AccelerateFragment ? f.getView().findViewById(R.id.id_recyclerview) : list;
        }
        // list is reassigned in the loop, so it is not effectively final; this copy lets the
        // lambda below use it.
        RecyclerView rows = list;
        waitFor("the game in the accelerate tab", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        // The row click only requested the speed screen, so the test builds the activity from that
        // intent, as the system would.
        SpeedActivity speed = Robolectric.buildActivity(SpeedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("星际远征", text(speed, R.id.tv_title_name));
        earnHour(speed);

        // A null prepare result makes VpnService.prepare report no consent dialog, so permission
        // counts as already granted.
        ShadowVpnService.setPrepareResult(null); // VPN permission granted earlier
        speed.findViewById(R.id.running_speed).performClick();
        // This intermediate label shows until the service has run and the connection test has
        // passed.
        assertEquals("正在启动加速", text(speed, R.id.running_speed));
        startServiceAsSystem();
        waitFor("the connection test", () -> "停止加速".equals(text(speed, R.id.running_speed)));
        assertEquals(View.VISIBLE, speed.findViewById(R.id.speed_clock_rl).getVisibility());
        // The speed reads either ∞ or 500 to 1299: [5-9]\d\d covers 500–999 and 1[0-2]\d\d covers
        // 1000–1299.
        assertTrue(text(speed, R.id.per_speed).matches("∞|[5-9]\\d\\d|1[0-2]\\d\\d"));
        int after = Integer.parseInt(text(speed, R.id.after_speed));
        assertTrue(after >= 30 && after < 50);
        assertTrue(text(speed, R.id.per_package).matches("[01]"));
        // After connecting, the game is started through its launcher activity.
        assertEquals(new ComponentName(GAME, LAUNCHER), shadowOf(speed).getNextStartedActivity().getComponent());
        waitFor("the clock ticking", () -> !"00:00:00".equals(text(speed, R.id.speed_clock_time)));

        // A second click on the same button stops acceleration: the label resets, the shown speed
        // becomes 0, and a stop request for the VPN service is recorded.
        speed.findViewById(R.id.running_speed).performClick();
        assertEquals("开始加速", text(speed, R.id.running_speed));
        assertEquals("0", text(speed, R.id.after_speed));
        assertEquals(V2RayVpnService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
    }

    /** A guest without member time is refused by the server and offered the reward video. */
    @Test
    public void guestWithoutTimeIsRefusedAndOfferedVideo() {
        SpeedActivity speed = speedScreenForGuest();
        speed.findViewById(R.id.running_speed).performClick();
        // Without member time the server refuses, and this toast text is what the wait looks for.
        waitFor("the refusal", () -> "亲 不能加速了,观看广告可以获得加速时间".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开始加速", text(speed, R.id.running_speed));
        // The refusal must not have started the VPN service.
        assertNull(app().getNextStartedService());
        // The open dialog with a watch button is the reward-video offer.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_video));
    }

    /** First run: the per-app list holds the game (plus store services), the VPN permission is asked; declining it lets the user start again, granting it connects. */
    @Test
    public void firstRunProxiesOnlyTheGameAfterVpnPermission() {
        SpeedActivity speed = speedScreenForGuest();
        earnHour(speed);
        speed.findViewById(R.id.running_speed).performClick();
        // The prepare result is not set to null here, so the app asks for VPN consent through an
        // activity started for result.
        waitFor("the permission request", () -> shadowOf(speed).peekNextStartedActivityForResult() != null);
        // Declining consent returns the button to its start label.
        shadowOf(speed).receiveResult(shadowOf(speed).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("开始加速", text(speed, R.id.running_speed));
        speed.findViewById(R.id.running_speed).performClick();
        // The second click asks for permission again, which shows that declining left the screen
        // usable.
        waitFor("the permission request again", () -> shadowOf(speed).peekNextStartedActivityForResult() != null);
        Set<String> apps = ((AngApplication) speed.getApplication()).getDefaultDPreference().getPrefStringSet("pref_per_app_proxy_set", null);
        // The per-app proxy set holds the game plus three store service packages and no other
        // apps.
        assertEquals(Set.of(GAME, "com.android.vending", "com.google.android.gms", "com.google.android.play.games"), apps);
        assertTrue(((AngApplication) speed.getApplication()).getDefaultDPreference().getPrefBoolean("pref_per_app_proxy", false));
        // No service may start while permission is still pending.
        assertNull(app().peekNextStartedService());

        Intent ask = shadowOf(speed).getNextStartedActivityForResult().intent;
        // Granting consent makes the app request the service, which the system then starts.
        shadowOf(speed).receiveResult(ask, Activity.RESULT_OK, null);
        startServiceAsSystem();
        waitFor("the connection test", () -> "停止加速".equals(text(speed, R.id.running_speed)));
        // Stops acceleration before the test ends; the After hook then destroys the service.
        speed.findViewById(R.id.running_speed).performClick();
    }

    /** The minute check keeps the proxy while time is left and stops it once the stored expiry has passed. */
    @Test
    public void memberTimeWatchDisconnectsWhenTimeIsGone() {
        SpeedActivity speed = speedScreenForGuest();
        earnHour(speed);
        ShadowVpnService.setPrepareResult(null);
        speed.findViewById(R.id.running_speed).performClick();
        startServiceAsSystem();
        waitFor("the connection test", () -> "停止加速".equals(text(speed, R.id.running_speed)));
        // Idling 61 seconds runs at least one minute check; about an hour is still left, so the
        // proxy stays up and no stop is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("停止加速", text(speed, R.id.running_speed));
        assertNull(app().getNextStoppedService());

        // the user switches to a new account, which has no member time
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // nanoTime makes the account name new on the server for each run.
        String name = "watch" + System.nanoTime();
        ((TextView) register.findViewById(R.id.ed_account)).setText(name);
        ((TextView) register.findViewById(R.id.ed_pwd)).setText("pw123456");
        ((TextView) register.findViewById(R.id.ed_pwd2)).setText("pw123456");
        register.findViewById(R.id.tv_register).performClick();
        // The switch is complete once LoginManager reports the new name.
        waitFor("the new account", () -> name.equals(LoginManager.getUserName()));
        // The next minute check sees the new account's passed expiry and disconnects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("开始加速", text(speed, R.id.running_speed));
        assertEquals(V2RayVpnService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
    }

    /** Leaving the speed screen stops its member-time receiver. */
    @Test
    public void leavingTheSpeedScreenUnregistersItsReceiver() {
        // The screen is built without extras, because only its receiver registration is checked.
        ActivityController<SpeedActivity> speed = Robolectric.buildActivity(SpeedActivity.class).setup();
        // receivers counts the registered receivers for the "addtimesucess" action belonging to
        // SpeedActivity.
        assertEquals(1, receivers("addtimesucess", SpeedActivity.class));
        speed.pause().stop().destroy();
        assertEquals(0, receivers("addtimesucess", SpeedActivity.class));
    }

    private SpeedActivity speedScreenForGuest() {
        Robolectric.setupActivity(MainActivity.class);
        // The guest must hold a server user id before the speed screen sends requests.
        waitFor("guest login", () -> !"0".equals(LoginManager.getUserId()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedActivity.class)
                .putExtra(SpeedActivity.INTENT_APPPACKAGE, GAME).putExtra(SpeedActivity.INTENT_APPNAME, "星际远征");
        return Robolectric.buildActivity(SpeedActivity.class, intent).setup().get();
    }

    /** The speed screen's video link, the dialog's watch button, the ad plays to its end. */
    private void earnHour(SpeedActivity speed) {
        findText(speed.getWindow().getDecorView(), "看视频得时长").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
        // Earning ends when the success toast appears; the toast is not cleared first, so an
        // earlier identical toast would also satisfy the wait.
        waitFor("the reward", () -> "加速时间已到账".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The system's part: run the service the app asked to start. */
    private void startServiceAsSystem() {
        // The app must first request the service start; that request is taken and checked to
        // target V2RayVpnService.
        waitFor("the service start", () -> app().peekNextStartedService() != null);
        Intent intent = app().getNextStartedService();
        assertEquals(V2RayVpnService.class.getName(), intent.getComponent().getClassName());
        // create and startCommand(0, 1) run onCreate and onStartCommand with flags 0 and start id
        // 1, as the system would.
        vpn = Robolectric.buildService(V2RayVpnService.class, intent).create().startCommand(0, 1);
    }

    /** The system's part: the user installed the game, which has a launcher activity. */
    private void installGame() {
        install(GAME);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Adding the activity and a MAIN/LAUNCHER filter lets the package manager resolve a
        // launcher intent for the game.
        pm.addActivityIfNotPresent(new ComponentName(GAME, LAUNCHER));
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            pm.addIntentFilterForActivity(new ComponentName(GAME, LAUNCHER), filter);
        } catch (Exception e) {
            // The filter call declares a checked exception; rethrowing it unchecked keeps the
            // helper free of a throws clause and fails the test.
            throw new RuntimeException(e);
        }
    }

    private static ShadowApplication app() {
        // The application's shadow records the services the app asks to start or stop.
        return shadowOf(RuntimeEnvironment.getApplication());
    }
}
