// Stand-in for the com.bytedance.sdk.openadsdk ad SDK's entry point (not served by any registry): init and
// getAdManager hand out the one ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
