/*
 * Checks runtime permissions and storage access for this app and opens the relevant system
 * settings pages. hasPermission is the base check used by hasPermissions and hasStoragePermission.
 * The settings helpers build intents that carry this app's package name.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

public class PermissionHelper {

   static public boolean hasStoragePermission() {
       // Android 11 and above rely only on all-files access. Below it WRITE must be granted, and
       // from Jelly Bean READ as well; the && short-circuit skips READ when WRITE is missing.
       return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
               Environment.isExternalStorageManager() :
               hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
               (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE));
    }
    @RequiresApi(api = Build.VERSION_CODES.R)
    static public boolean isAllFilesAccessGranted() {
        return Environment.isExternalStorageManager();
    }
    static public boolean hasPermissions(String[] pems) {
        // Stops at the first missing permission, and an empty array counts as all granted.
        for (String p : pems) {
            if (!hasPermission(p)) {
                return false;
            }
        }
        return true;
    }
   static public boolean hasPermission(String permission) {
        // An empty name counts as granted, and any exception during the check counts as denied.
        if (TextUtils.isEmpty(permission)) {
            return true;
        }
        // 6.0以下的权限都返回true
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        try {
            Context context = AppContext.getContext();
            // The check is made against this app's own package name through PackageManager.
            int res = context.getPackageManager().checkPermission(permission, context.getPackageName());
            if (res != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    static public void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(createAppSettingsIntent());
    }

    public static Intent createAppSettingsIntent() {
        Intent intent = new Intent();
        // NEW_TASK is needed because openAppSettings may pass a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", AppContext.getContext().getPackageName(), null));
        return intent;
    }

    /**
     * Opens the all-files access page for this app (R and up), or the general one where the
     * per-app page is missing.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    static public void requestAllFilesAccess(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        // resolveActivity returns null when no installed activity handles the per-app action.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        }
        activity.startActivity(intent);
    }
}
