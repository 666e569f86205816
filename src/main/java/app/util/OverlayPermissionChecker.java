package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Permission checks the lock and storage screens make before they open a settings page: usage
 * access through UsageAccessUtil, overlay through OverlayPermissionUtils.
 */
public class OverlayPermissionChecker {

    public static boolean hasOverlayPermission(Context context) {
        return OverlayPermissionUtils.canDrawOverlays(context);
    }

    public static boolean isGranted(Context context) {
        return UsageAccessUtil.hasUsageAccess(context);
    }

    public static boolean hasUsageAccess(Context context) {
        return UsageAccessUtil.hasUsageAccess(context);
    }

    public static boolean hasUsageStatsPermission(Context context) {
        return UsageAccessUtil.hasUsageAccess(context);
    }

    /** Usage stats exist from Lollipop on, where some activity handles the settings page. */
    public static boolean isUsageStatsSupported(Context context) {
        Intent intent = UsageAccessUtil.getUsageAccessIntent(context);
        return intent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean canOpenUsageStatsSetting(Context context) {
        return isUsageStatsSupported(context);
    }

    public static void openUsageAccessSettings(Activity activity) {
        Intent intent = UsageAccessUtil.getUsageAccessIntent(activity);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static void openUsageStatsSetting(Activity activity) {
        openUsageAccessSettings(activity);
    }
}
