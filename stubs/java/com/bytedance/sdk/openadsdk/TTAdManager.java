// Stand-in for the com.bytedance.sdk.openadsdk ad SDK's ad manager (not served by any registry): makes ad loaders; it
// asks for no permission.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
