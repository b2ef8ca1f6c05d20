package com.sydera.minigame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydera.minigame.application.MCommends;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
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

    /** As on a device, the server is up before the app starts (Application.onCreate calls it). */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(80, 443, System.getProperty("stub.keystore"));
        }
    }

    /**
     * As on a device, one storage path, this test's Application and fresh databases: the app keeps
     * the storage path it first saw (Robolectric makes a new one per test), and xUtils keeps the
     * first test's Application and open databases.
     */
    @Before
    public void resetSingletons() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(MCommends.SDCARD_PATH));
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        for (String name : new String[]{"download", "accelerate"}) {
            x.getDb(new DbManager.DaoConfig().setDbName(name).setDbVersion(1)).close();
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

    /** The system's part: the user installed the game. */
    protected static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view under view that shows this text, or null. */
    protected static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The game row of the list showing that title, or null. */
    protected static View row(RecyclerView list, String title) {
        return rowWith(list, R.id.module_item_title, title);
    }

    protected static View rowWith(RecyclerView list, int id, String title) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(id);
            if (name != null && title.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The user pulls the list down. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** How many receivers of that action are registered by owner (its inner receiver classes). */
    protected static long receivers(String action, Class<?> owner) {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).stream()
                .filter(receiver -> receiver.getClass().getEnclosingClass() == owner).count();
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
