/*
 * Formats a timestamp as HH:mm when it is at most 24 hours old, and otherwise as the localized
 * long-ago string with the argument 1.
 */
package app.util;

import android.content.Context;

import java.text.SimpleDateFormat;

import app.clean.R;

public class TimeFormatUtil {

    /**
     * Equals 86,400,000 ms, which fits in an int before widening.
     */
    public static long oneDayMillis = 24 * 3600 * 1000;

    public static String formatRecentTime(long time, Context context) {
        if (System.currentTimeMillis() - time > oneDayMillis) {
            return context.getString(R.string.recent_time_long_ago, 1);
        } else {
            return new SimpleDateFormat("HH:mm").format(time);
        }
    }
}
