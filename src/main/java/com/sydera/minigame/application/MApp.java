/*
 * Application class that records itself as a static instance. Only in the process named
 * com.sydera.minigame does it store the application context and initialise xUtils and the ad SDK
 * holder.
 */
package com.sydera.minigame.application;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.sydera.minigame.opad.TTAdManagerHolder;

import org.xutils.x;

public class MApp extends MultiDexApplication {
    private static MApp mApp;

    public static MApp getApp() {

        return mApp;
    }

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the process check, so getApp works in every process, while mContext stays
        // null outside the main process.
        mApp = this;
        // 仅在主进程中初始化
        if ("com.sydera.minigame".equals(getCurProcessName(mApp))) {
            mContext = getApplicationContext();
            init();
        }

    }


    private void init() {
        x.Ext.init(this);
        TTAdManagerHolder.init(this);

    }

    /**
     * Finds this process's name by matching its pid against the running processes; returns an
     * empty string if none matches, which makes onCreate skip initialisation.
     */
    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses())
            if (appProcess.pid == pid) return appProcess.processName;
        return "";
    }
}
