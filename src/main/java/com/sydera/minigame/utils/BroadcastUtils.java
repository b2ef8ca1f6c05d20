/*
 * Registers and unregisters broadcast receivers on the application context, so both calls use the
 * same context and the registration is not tied to an activity.
 */
package com.sydera.minigame.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class BroadcastUtils {

    //注册在Application上，接收本应用sendBroadcast发出的广播
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        Context app = context.getApplicationContext();
        // From Android 13 the not-exported flag keeps broadcasts from other apps away from the
        // receiver; older versions register without it. With no actions the filter matches
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and printed.
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
