/*
 * Starts activities from any Context by always adding FLAG_ACTIVITY_NEW_TASK and by turning
 * alternating key/value strings into string extras.
 */
package com.sydera.minigame.utils;

import android.content.Context;
import android.content.Intent;

import com.sydera.minigame.ui.activity.DownloadManagerActivity;

public class ActivityUtils {
    // args are extras given as key/value pairs: key1, value1, key2, value2, ...
    public static void startActivity(Context context, Class newActivity, String... args) {
        Intent intent = new Intent(context, newActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An odd count leaves the last key without a value, and it is dropped. For example,
        // ("id","5","x") puts only id=5.
        if (OtherUtil.isNotEmpty(args)) {
            String key = "";
            for (int i = 0; i < args.length; i++) {
                if (i % 2 == 0) {
                    key = args[i];
                } else {
                    intent.putExtra(key, args[i]);
                }
            }
        }
        context.startActivity(intent);
    }
    /**
     * Opens the download manager screen with no extras.
     */
    public static void JumpDownloadManagerActivity(Context context){
        startActivity(context, DownloadManagerActivity.class);
    }
}
