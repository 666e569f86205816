// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.utils;

import java.util.Locale;

/**
 * Byte counts as text: getFormatSizeSource gives {number, unit}, e.g. {"1.50", "MB"}, which the
 * callers show in two views; formatTrashSize joins them, e.g. "1.50MB".
 */
public class FormatUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public static String[] getFormatSizeSource(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        String number = unit == 0 ? String.valueOf(size) : String.format(Locale.US, "%.2f", value);
        return new String[]{number, UNITS[unit]};
    }

    public static String formatTrashSize(long size) {
        String[] parts = getFormatSizeSource(size);
        return parts[0] + parts[1];
    }
}
