/*
 * Formats a millisecond timestamp as text down to the minute.
 */
package com.sydera.minigame.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUtils {

    //毫秒时间戳转 yyyy-MM-dd HH:mm
    public static String timeStampToDate(long millis) {
        // A new formatter per call keeps SimpleDateFormat from being shared across threads; the
        // output uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
