/*
 * Checks and requests usage access and, when it is granted, finds the latest activity moved to the
 * foreground in recent usage events. getForegroundActivity checks hasUsageAccess before querying.
 * Both system services are looked up through the application context once and cached in static
 * fields. requestUsageAccess opens the system usage-access settings screen for a result.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

public class UsageAccessUtil {
    public static UsageStatsManager usageStatsManager;
    public static AppOpsManager appOpsManager;
    public static long lastQueryTime;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static AppOpsManager getAppOpsManager(Context context) {
        if (appOpsManager == null) {
            synchronized (UsageAccessUtil.class) {
                if (appOpsManager == null) {
                    appOpsManager = (AppOpsManager) context.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
                }
            }
        }
        return appOpsManager;
    }

    public static ComponentName getForegroundActivity(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        if (!hasUsageAccess(context)) {
            return null;
        }
        if (lastQueryTime == 0) {
            lastQueryTime = System.currentTimeMillis() - 1000;
        }
        UsageStatsManager statsManager = getUsageStatsManager(context);
        long currentTime = System.currentTimeMillis();
        // Scans the last 10 seconds of events and keeps the last MOVE_TO_FOREGROUND one, so later
        // events overwrite earlier ones. If none occurred in that window, the result is null even
        // while an app is open.
        UsageEvents usageEvents = statsManager.queryEvents(currentTime - 10000, currentTime);
        String packageName = null;
        String className = null;
        while (usageEvents.hasNextEvent()) {
            // A fresh Event on each pass, which getNextEvent fills in.
            UsageEvents.Event event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
                className = event.getClassName();
            }
        }
        ComponentName result = null;
        if (packageName != null && className != null) {
            result = new ComponentName(packageName, className);
        }
        lastQueryTime = currentTime;
        return result;
    }

    public static Intent getUsageAccessIntent(Context context) {
        // Returns null for a null context or below API 21, and requestUsageAccess then starts
        // nothing.
        if (context == null || Build.VERSION.SDK_INT < 21) {
            return null;
        }
        Intent usageAccessIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        usageAccessIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return usageAccessIntent;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static UsageStatsManager getUsageStatsManager(Context context) {
        if (usageStatsManager == null) {
            synchronized (UsageAccessUtil.class) {
                if (usageStatsManager == null) {
                    usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
                }
            }
        }
        return usageStatsManager;
    }

    public static boolean hasUsageAccess(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop there is no usage-stats op, so access is reported as granted.
            return true;
        }
        AppOpsManager appOpsManager = getAppOpsManager(context);
        if (appOpsManager == null) {
            return false;
        }
        // Checks the app-op for this app's uid and package. MODE_ALLOWED grants access,
        // MODE_DEFAULT falls back to the PACKAGE_USAGE_STATS permission check, and any other mode
        // denies it.
        int mode = appOpsManager.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_ALLOWED) {
            return true;
        }
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    public static void requestUsageAccess(Activity activity, int requestCode) {
        Intent intent = UsageAccessUtil.getUsageAccessIntent(activity);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

}
