/*
 * Initialises the ad SDK once per process with the app id from MCommends, and hands out its ad
 * manager.
 */
package com.sydera.minigame.opad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.sydera.minigame.application.MCommends;

/**
 * 头条广告SDK的初始化与获取
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        // Later calls are skipped even with a different context, since the flag stays set for the
        // life of the process.
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder().appId(MCommends.TOUTIAO_APP_ID).build());
            sInit = true;
        }
    }
}
