/*
 * Makes an activity's status bar translucent by adding the window flag, only on KitKat (API 19)
 * and later.
 */
package com.sydera.minigame.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StateBarTranslucentUtils {

    //状态栏透明
    public static void setStateBarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
