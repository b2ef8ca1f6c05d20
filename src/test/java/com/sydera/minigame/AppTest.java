package com.sydera.minigame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stub back end on this machine's ports 80 and 443 (stubs/hosts maps
 * the app's host names here), fresh app singletons for each test's fresh Application, and a wait
 * that lets xUtils deliver its callbacks on the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @Before
    public void startServerAndResetSingletons() throws Exception {
        if (server == null) {
            server = StubServer.start(80, 443, System.getProperty("stub.keystore"));
        }
        for (String name : new String[]{"com.sydera.minigame.download.DownloadManager",
                "com.sydera.minigame.ui.accelerate.AccelerateManager",
                "com.sydera.minigame.admanager.NewVideoADManager",
                "com.sydera.minigame.admanager.TTAdManager",
                "com.sydera.minigame.admanager.InterstitialADManager",
                "com.belvetec.ang.speed.SpeedManager"}) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (field.getType().getName().equals(name)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (xUtils callbacks arrive there). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
