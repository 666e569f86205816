/*
 * Turns byte counts into short display strings with binary units (1 KB = 1024 bytes) and one
 * decimal. It also formats values that are already in M and splits a formatted size into number
 * and unit. format, the one-argument formatSize and formatParts all go through formatSize(long,
 * boolean).
 */
package app.util;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class SizeFormatter {

    public static String formatSize(long bytes, boolean skipZeroDecimal) {
        String result;
        if (bytes < 0) {
            result = "";
        } else if (bytes < 1024) {
            result = bytes + "B";
        } else if (bytes < 1024 * 1024) {
            float kb = bytesToKb(bytes);
            // Example: 1536 bytes is 1.5 KB, giving "1.5KB".
            result = String.format("%.1fKB", kb);
        } else if (bytes < 1024 * 1024 * 1024) {
            float mb = bytesToMb(bytes);
            result = String.format("%.1fMB", mb);
        } else {
            float gb = bytesToGb(bytes);
            result = String.format("%.1fGB", gb);
        }
        // With skipZeroDecimal, 1,048,576 bytes turns "1.0MB" into "1MB", while "1.5MB" is kept.
        if (skipZeroDecimal && result.contains(".0")) {
            result = result.replace(".0", "");
        }
        return result;
    }

    public static long bytesToWholeMb(long bytes) {
        // Rounds down: 1.5 MB gives 1.
        return bytes / (1024 * 1024);
    }

    public static String formatSizeShort(long size) {
        if (size == 0) return "";
        // Input is taken as M, with a decimal step of 1000: 999 gives "999M", 1500 gives "1.50G",
        // and 0 gives "".
        long tmp = size / 1000;
        String sizeStr;
        if (tmp < 1) {
            sizeStr = size + "M";
        } else {
            float size_g = size / 1000f;
            sizeStr = String.format("%.2f", size_g) + "G";
        }
        return sizeStr;
    }

    public static float bytesToGb(long bytes) {
        return bytes / (1024 * 1024 * 1024f);
    }

    public static float bytesToKb(long bytes) {
        return bytes / 1024f;
    }

    public static float bytesToMb(long bytes) {
        return bytes / (1024 * 1024f);
    }

    public static String formatSize(long bytes) {
        return formatSize(bytes, false);
    }

    public static String format(long bytes) {
        return formatSize(bytes, false);
    }

    /**
     * The size as {number, unit}, e.g. {"1.5", "MB"}, for screens that show them apart.
     */
    public static String[] formatParts(long bytes) {
        // Negative input is clamped to 0 and yields {"0", "B"}, not the two empty strings that
        // formatSize's "" would split into.
        String text = formatSize(Math.max(bytes, 0), false);
        int unit = text.length();
        while (unit > 0 && Character.isLetter(text.charAt(unit - 1))) {
            unit--;
        }
        return new String[]{text.substring(0, unit), text.substring(unit)};
    }

    public static String[] splitSize(long bytes) {
        return formatParts(bytes);
    }
}
