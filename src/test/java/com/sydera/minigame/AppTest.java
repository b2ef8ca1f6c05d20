package com.sydera.minigame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sydera.minigame.application.MCommends;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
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

    /**
     * As on a device, one storage path, this test's Application and fresh databases: the app keeps
     * the storage path it first saw (Robolectric makes a new one per test), and xUtils keeps the
     * first test's Application and open databases.
     */
    @Before
    public void startServerAndResetSingletons() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(MCommends.SDCARD_PATH));
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        for (String name : new String[]{"download", "accelerate"}) {
            x.getDb(new DbManager.DaoConfig().setDbName(name).setDbVersion(1)).close();
        }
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

    @After
    public void removeDownloads() {
        deleteTree(new File(MCommends.SDCARD_PATH));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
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
