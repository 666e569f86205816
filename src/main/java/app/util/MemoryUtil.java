/*
 * Reports memory figures in megabytes, combining ActivityManager.MemoryInfo with the MemFree and
 * MemTotal lines of /proc/meminfo, and formats them as short strings or a percentage. The used
 * size and the percentage are both total minus getFreeMemoryMb. That free value is the larger of
 * its two sources, so it can lower the used figure.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class MemoryUtil {

    public static long getAvailableMemoryMb() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes. Two divisions by 1024 give whole megabytes, truncated.
        return mi.availMem / 1024 / 1024;
    }

    public static int getFreeMemoryMb() {
        long memoryUsage = 0;
        try {
            String abc = FileUtils.readLineWithPrefix("/proc/meminfo", "MemFree:");
            if (!TextUtils.isEmpty(abc)) {
                // Parses the number between the colon and "kB"; for example, "MemFree:  204800 kB"
                // gives 204800, which is 200 MB. Any read or parse failure leaves 0, and the max
                // below then falls back to the ActivityManager figure.
                memoryUsage = Long.parseLong((abc.substring(abc.indexOf(':') + 1, abc.indexOf("kB")).trim()));
            }
        } catch (Throwable ignored) {
        }
        return (int) Math.max(memoryUsage / 1024, getAvailableMemoryMb());
    }

    /**
     * 获取系统总内存,单位是MB
     */
    public static int getTotalMemoryMb() {
        long memoryUsage = 0;
        try {
            String abc = FileUtils.readLineWithPrefix("/proc/meminfo", "MemTotal:");
            if (!TextUtils.isEmpty(abc)) {
                memoryUsage = Long.parseLong((abc.substring(abc.indexOf(':') + 1, abc.indexOf("kB")).trim()));
            }
        } catch (Throwable ignored) {
        }
        // Returns 0 if the line is missing or cannot be parsed.
        return (int) (memoryUsage / 1024);
    }

    public static String formatTotalMemory() {
        int totalMemoryMb = getTotalMemoryMb();
        // Below 768 MB the value is shown as whole megabytes, from 768 to 1023 it shows as 1G, and
        // otherwise as gigabytes to two decimals; for example, 3072 gives 3.00G.
        return totalMemoryMb < 768 ? totalMemoryMb + "M" : (totalMemoryMb < 1024 ? "1G" : String.format("%.2fG", (float)totalMemoryMb / 1024));
    }

    public static String formatUsedMemory() {
        long usedMb = getTotalMemoryMb() - getFreeMemoryMb();
        return usedMb < 768 ? usedMb + "M" : (usedMb < 1024 ? "1G" : String.format("%.2fG", (float)usedMb / 1024));
    }

    public static int getMemoryUsagePercent() {
        long totalMem = getTotalMemoryMb();
        // floating-point division: a zero total yields NaN, which casts to 0
        int res = (int)((double) ((totalMem - getFreeMemoryMb()) * 100L) / (double) totalMem);
        // Clamps the result to 0 through 100, for example when the free figure exceeds the total.
        if (res < 0) {
            res = 0;
        } else if (res >= 100) {
            res = 100;
        }
        return res;
    }
}
