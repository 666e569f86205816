/*
 * Reports whether the app is exempt from battery optimization, first honoring a saved flag in the
 * permission_guide_file preferences and otherwise asking PowerManager on Android M and later;
 * older releases, and devices with no screen to request the exemption, count as exempt.
 */
package com.talrobex.watchdog.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import app.util.AppContext;

public class BatteryUtils {

    public static boolean isIgnoringBatteryOptimizations() {
        // A stored true skips the system query entirely; false or an absent flag falls through to
        // it.
        if (SharedPref.getBoolean("battery_permission_open", false, "permission_guide_file")) {
            return true;
        }
        boolean isOpen = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + AppContext.getContext().getPackageName()));
            PackageManager pm = AppContext.getContext().getPackageManager();
            // MATCH_DEFAULT_ONLY limits resolution to activities accepting the default category,
            // so null means the request screen cannot be launched.
            ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                // No settings page to request the exemption, treat as already allowed
                isOpen = true;
            } else {
                PowerManager powerManager = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
                isOpen = powerManager.isIgnoringBatteryOptimizations(AppContext.getContext().getPackageName());
            }
        }
        return isOpen;
    }
}
