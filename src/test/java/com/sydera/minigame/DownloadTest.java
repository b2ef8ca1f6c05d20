/*
 * Drives game downloads from the home list through DownloadManager to the installer, against files
 * served by the stub back end. The download helper clicks each game's button in turn and waits for
 * "安装" before moving on; the other helpers find the category "1" list, the accelerate tab's list,
 * button texts and the GameInfo behind a row. An install shows up as an ACTION_VIEW intent
 * carrying a FileProvider content URI, and the tests add installed packages with install() and
 * remove them through the shadow package manager. removeSdcardLink deletes the /sdcard link after
 * each test.
 */
package com.sydera.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sydera.minigame.adapter.GameRecommendAdapter;
import com.sydera.minigame.application.MCommends;
import com.sydera.minigame.download.DownloadManager;
import com.sydera.minigame.download.DownloadState;
import com.sydera.minigame.entity.GameInfo;
import com.sydera.minigame.ui.accelerate.AccelerateFragment;
import com.sydera.minigame.ui.accelerate.AccelerateManager;
import com.sydera.minigame.ui.activity.DownloadManagerActivity;
import com.sydera.minigame.ui.home.fragment.HomeFragment;
import com.sydera.minigame.ui.home.fragment.HomeNewRecommend;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

public class DownloadTest extends AppTest {
    /**
     * The standard MIME type of Android .apk files, which every install intent must carry.
     */
    private static final String APK = "application/vnd.android.package-archive";
    /**
     * A path on the test machine's own file system; only the zipped-game test creates a link
     * there.
     */
    private final Path sdcard = Paths.get("/sdcard");

    @After
    public void removeSdcardLink() throws Exception {
        // Only a symbolic link is deleted, so a real directory at that path is never touched.
        if (Files.isSymbolicLink(sdcard)) {
            Files.delete(sdcard);
        }
    }

    /** A row's button downloads the game with progress, pauses and resumes, then hands the .apk to the installer. */
    @Test
    public void downloadPauseResumeAndInstallApk() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = homeList(controller.get());
        waitFor("the games", () -> row(list, "星际远征") != null);
        View button = row(list, "星际远征").findViewById(R.id.down_manager_progress_button);
        TextView text = button.findViewById(R.id.down_button);
        assertEquals("下载", text.getText().toString());

        // The first click starts the download and the second pauses it; the label then reads "继续"
        // and the first entry is STOPPED.
        button.performClick();
        button.performClick();
        waitFor("the pause", () -> text.getText().toString().equals("继续"));
        assertEquals(DownloadState.STOPPED, DownloadManager.getInstance().getDownloadlist().get(0).getState());

        // The third click resumes the download.
        button.performClick();
        Set<String> seen = new HashSet<>();
        // Runs one looper task at a time, sleeping 5 ms while the looper is idle, and records the
        // label after each task; a full idle could skip the passing texts "下载中" and "100%".
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (!text.getText().toString().equals("安装")) {
            assertTrue("timed out downloading", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
            seen.add(text.getText().toString());
        }
        assertTrue(seen + " shows no progress", seen.contains("下载中") && seen.contains("100%"));
        // The finished file must be exactly as long as the game's size string, parsed as a long.
        File apk = new File(MCommends.FILE_SAVE_PATH + "102.apk");
        assertEquals(Long.parseLong(game(list, "星际远征").getSize()), apk.length());

        // Clicking "安装" must hand the file to the installer as a content URI with read permission
        // granted, so the installer can open a file in the app's storage.
        button.performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        assertEquals("content://com.sydera.minigame.fileprovider/external/MINIVQS/DownFiles/102.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** .xapk, .xpk and .vqs downloads are zips; installing unzips the game's apk and hands that to the installer. */
    @Test
    public void zippedGamesUnzipTheirApkForTheInstaller() throws Exception {
        // On a device /sdcard is a link to the external storage; the .xapk installer uses that path
        Files.createSymbolicLink(sdcard, Paths.get(MCommends.SDCARD_PATH));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = homeList(activity);
        // Each entry holds the title, the package name the unzipped apk's manifest must declare,
        // and that apk's path under external storage.
        String[][] games = {{"无尽对决", "com.mobile.legends", "XAPK_Installer/com.mobile.legends.apk"},
                {"极速狂飙", "com.example.game.speedrush", "MINIVQS/DownFiles/103.apk"},
                {"魔域传说", "com.example.game.magicrealm", "MINIVQS/DownFiles/104.apk"}};
        // All three are downloaded before any is installed.
        download(list, games[0][0], games[1][0], games[2][0]);
        for (String[] game : games) {
            View button = row(list, game[0]).findViewById(R.id.down_manager_progress_button);
            button.performClick();
            // The label reads "解压中" as soon as the click returns, before unzipping ends.
            assertEquals("解压中", ((TextView) button.findViewById(R.id.down_button)).getText().toString());
            // peek leaves the intent in place, so the next line can take it.
            waitFor("the installer for " + game[0], () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(APK, install.getType());
            assertEquals("content://com.sydera.minigame.fileprovider/external/" + game[2], install.getData().toString());
            // Opens the unzipped apk as a zip and reads its AndroidManifest.xml as UTF-8 text to
            // find the package attribute.
            try (ZipFile apk = new ZipFile(new File(MCommends.SDCARD_PATH, game[2]))) {
                String manifest = new String(apk.getInputStream(apk.getEntry("AndroidManifest.xml")).readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(manifest, manifest.contains("package=\"" + game[1] + "\""));
            }
        }
    }

    /** The download manager lists the downloads; a row's delete removes it and its file; clear removes the rest. */
    @Test
    public void downloadManagerListsDeletesOneAndClearsAll() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView home = homeList(main);
        download(home, "无尽对决", "星际远征");
        // The download icon starts DownloadManagerActivity; the test builds that activity from the
        // same intent.
        main.findViewById(R.id.im_down).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadManagerActivity.class.getName(), open.getComponent().getClassName());
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class, open).setup().get();
        RecyclerView list = manager.findViewById(R.id.down_manager_recyclerview);
        waitFor("the rows", () -> list.getChildCount() == 2);
        View first = managerRow(list, "无尽对决");
        // A finished download shows "完成" in its speed field.
        assertEquals("完成", ((TextView) first.findViewById(R.id.down_manager_speed)).getText().toString());
        assertNotNull(managerRow(list, "星际远征"));

        // The first game's download is saved under FILE_SAVE_PATH as 101.xapk.
        File xapk = new File(MCommends.FILE_SAVE_PATH + "101.xapk");
        assertTrue(xapk.exists());
        // Deleting a row removes both its entry and its file, leaving one download.
        first.findViewById(R.id.btnDelete).performClick();
        waitFor("the row to go", () -> list.getChildCount() == 1);
        assertNotNull(managerRow(list, "星际远征"));
        assertFalse(xapk.exists());
        assertEquals(1, DownloadManager.getInstance().getDownloadListCount());

        // Clearing is checked after advancing the paused looper by 200 ms, so posts due within
        // that time have run.
        manager.findViewById(R.id.framelayout_clear).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, list.getChildCount());
        assertEquals(0, DownloadManager.getInstance().getDownloadListCount());
        // The other download's file, 102.apk, is gone too.
        assertFalse(new File(MCommends.FILE_SAVE_PATH + "102.apk").exists());
    }

    /** Once the downloaded game is installed, its row turns to 加速, it joins the accelerate list, and a click switches there. */
    @Test
    public void installedDownloadJoinsTheAccelerateList() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = homeList(activity);
        download(list, "星际远征");
        View button = row(list, "星际远征").findViewById(R.id.down_manager_progress_button);
        button.performClick();
        // Clicking the finished download starts the installer with a view intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // The package is installed, then the screen is paused and resumed, as when the user comes
        // back from the installer.
        install("com.example.game.starfleet");
        controller.pause().resume();
        waitFor("the row to offer acceleration", () -> buttonText(list, "星际远征").equals("加速"));
        GameInfo game = game(list, "星际远征");
        // AccelerateManager's selectDown must return true for this game.
        assertTrue(AccelerateManager.getInstance().selectDown(game));
        assertEquals("加速", accelerateRowButton(activity, "星际远征"));

        // Clicking the row's "加速" button switches the main pager to index 1.
        row(list, "星际远征").findViewById(R.id.down_manager_progress_button).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    /** A game already installed joins the list when its row is shown; once uninstalled, a refresh drops it from the list. */
    @Test
    public void installedGameJoinsWithoutDownloadAndLeavesWhenUninstalled() throws Exception {
        // Installing before the screen starts means the game is found without any download.
        install("com.example.game.speedrush");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = homeList(activity);
        waitFor("the games", () -> row(list, "极速狂飙") != null);
        View button = row(list, "极速狂飙").findViewById(R.id.down_manager_progress_button);
        assertEquals("加速", buttonText(list, "极速狂飙"));
        assertEquals("加速", accelerateRowButton(activity, "极速狂飙"));
        button.performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
        // No download was started for the installed game.
        assertEquals(0, DownloadManager.getInstance().getDownloadListCount());

        // After the package is removed, a refresh of the accelerate list must drop its row.
        shadowOf(activity.getPackageManager()).deletePackage("com.example.game.speedrush");
        RecyclerView accelerate = accelerateList(activity);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) accelerate.getParent();
        pull(swipe);
        waitFor("the uninstalled game to leave the list", () -> row(accelerate, "极速狂飙") == null);
        // it stays added (as in the database), so it shows again once reinstalled
        assertEquals(1, AccelerateManager.getInstance().getDownloadListCount());
    }


    /**
     * Downloads each game in turn until it offers to install (one at a time: xUtils' file locks
     * are named by a hash of the path, which long test paths can make collide).
     */
    private static void download(RecyclerView list, String... titles) {
        // Waits until the last title's row is shown before clicking any row.
        waitFor("the games", () -> row(list, titles[titles.length - 1]) != null);
        for (String title : titles) {
            // One game at a time: the wait for "安装" ends before the next click.
            row(list, title).findViewById(R.id.down_manager_progress_button).performClick();
            waitFor(title + " downloaded", () -> buttonText(list, title).equals("安装"));
        }
    }

    private static RecyclerView homeList(MainActivity activity) {
        for (Fragment home : activity.getSupportFragmentManager().getFragments()) {
            if (home instanceof HomeFragment) {
                // The category pages are created after the server replies, so the helper waits for
                // HomeFragment's child fragments first.
                waitFor("the category tabs", () -> !home.getChildFragmentManager().getFragments().isEmpty());
                for (Fragment page : home.getChildFragmentManager().getFragments()) {
                    if (page instanceof HomeNewRecommend && "1".equals(page.getArguments().getString("category"))) {
                        return page.getView().findViewById(R.id.id_recyclerview);
                    }
                }
            }
        }
        // An AssertionError fails the test with a message when no list is found.
        throw new AssertionError("no game list");
    }

    private static RecyclerView accelerateList(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The accelerate tab is one of the activity's top-level fragments.
            if (fragment instanceof AccelerateFragment) {
                return fragment.getView().findViewById(R.id.id_recyclerview);
            }
        }
        throw new AssertionError("no accelerate tab");
    }

    /** The accelerate tab's button text on the game's row. */
    private static String accelerateRowButton(MainActivity activity, String title) {
        RecyclerView list = accelerateList(activity);
        // Waits until the game's row appears in the accelerate list, then returns the text on its
        // button.
        waitFor(title + " in the accelerate list", () -> row(list, title) != null);
        return ((TextView) row(list, title).findViewById(R.id.tv_jiasu)).getText().toString();
    }

    private static String buttonText(RecyclerView list, String title) {
        return ((TextView) row(list, title).findViewById(R.id.down_button)).getText().toString();
    }


    private static View managerRow(RecyclerView list, String title) {
        // Download manager rows are matched by their own title view.
        return rowWith(list, R.id.down_manager_title, title);
    }


    private static GameInfo game(RecyclerView list, String name) {
        for (GameInfo game : ((GameRecommendAdapter) list.getAdapter()).getData()) {
            if (name.equals(game.getName())) {
                return game;
            }
        }
        // Fails the test when no game in the adapter has that name.
        throw new AssertionError("no game " + name);
    }
}
