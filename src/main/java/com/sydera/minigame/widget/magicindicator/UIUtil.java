/*
 * Converts dp to pixels using the display density, rounding by adding 0.5 before truncation (10dp
 * at density 2.75 is 27.5, which becomes 28), and reads the screen width in pixels.
 */
package com.sydera.minigame.widget.magicindicator;

import android.content.Context;

public class UIUtil {
    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
