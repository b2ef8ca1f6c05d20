/*
 * Reads and writes string values in the private "minigame" preferences file of the xUtils
 * application context. A missing key reads as null, and writes go through apply, so they are
 * committed to disk asynchronously.
 */
package com.sydera.minigame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.xutils.x;

public class SharedPreferencesUtil {

    private static SharedPreferences getSp() {
        return x.app().getSharedPreferences("minigame", Context.MODE_PRIVATE);
    }

    public static String getStringDate(String key) {
        return getSp().getString(key, null);
    }

    public static void setStringDate(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }
}
