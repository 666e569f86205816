package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.talrobex.clean.lite.R;

/**
 * The "draw over other apps" permission: checking it, opening its settings page, and the window
 * type overlays use.
 */
public class OverlayPermissionUtils {

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean hasOverlayPermission(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean hasPermission(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean isOverlayPermissionGranted(Context context) {
        return canDrawOverlays(context);
    }

    /** Opens this app's overlay permission page. */
    public static void openDrawOverlaysSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            activity.startActivity(PermissionHelper.createAppSettingsIntent());
        }
    }

    public static void openOverlaySettings(Activity activity) {
        openDrawOverlaysSetting(activity);
    }

    public static void requestPermission(Activity activity) {
        openDrawOverlaysSetting(activity);
    }

    public static int getWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /** Tells the user that locking works better over other apps with the permission granted. */
    public static void showOverlayTip(Activity activity) {
        if (!canDrawOverlays(activity)) {
            Toast.makeText(activity, R.string.guide_overlay_tip, Toast.LENGTH_LONG).show();
        }
    }

    /** Brings the launcher to the front. */
    public static void goHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean hasUsageAccess(Context context) {
        return UsageAccessUtil.hasUsageAccess(context);
    }
}
