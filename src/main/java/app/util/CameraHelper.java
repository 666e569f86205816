/*
 * Gathers camera, storage and accessibility checks and an app-settings launcher. prepareCamera
 * caches camera availability in cameraStatus. openCamera, hasCameraPermissionFlag and
 * prepareCamera share one static Camera, and each probe releases that Camera and nulls the field
 * afterwards. On ROMs flagged by RomHelper the camera is actually opened: at API 23 and above to
 * read its permission flag, and below it to round-trip its parameters.
 */
package app.util;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.lang.reflect.Field;
import java.util.List;

public class CameraHelper {
       // 相机状态 -1初始状态 0不可用 1可用
    public static int cameraStatus = -1;
    /**
     * openCamera reuses this when it is non-null, so every probe must release it and clear the
     * field, leaving no camera open.
     */
    public static Camera camera = null;

    public static boolean checkCameraPermission(Context context) {
        try {
            // On flagged ROMs at API 23 and above, the camera's own permission flag must also be
            // true. Any exception here counts as denied.
            if (RomHelper.isCameraQuirkRom() || RomHelper.isCameraPermissionQuirkRom()) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!hasCameraPermissionFlag()) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermissionFlag() {
        try {
            camera = openCamera();
            // Reads the hidden mHasPermission field by reflection. If opening or reading fails,
            // the catch returns true, so the standard permission check decides.
            Field field = camera.getClass().getDeclaredField("mHasPermission");
            field.setAccessible(true);
            Boolean f = (Boolean) field.get(camera);
            if (camera != null) {
                camera.release();
            }
            camera = null;
            return f;
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
            }
            camera = null;
            return true;
        }
    }

    public static Camera openCamera() {
        return camera == null ? Camera.open() : camera;
    }

    static public void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(createAppSettingsIntent());
    }


    public static Intent createAppSettingsIntent() {
        Intent intent = new Intent();
        // NEW_TASK lets this start from a non-Activity context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", AppContext.getContext().getPackageName(), null));
        return intent;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean isAccessibilityServiceEnabled(Context context) {
        boolean isSetAccessibility = false;
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        // Only services with generic feedback are listed, and a match needs the exact fixed
        // component id.
        List<AccessibilityServiceInfo> serviceInfos = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        for (AccessibilityServiceInfo info : serviceInfos) {
            if (info.getId().equals("com.talrobex.clean.lite/.service.AutomaticService")) {
                isSetAccessibility = true;
                break;
            }
        }
        return isSetAccessibility;
    }

    static public boolean hasPermission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return true;
        }
        // 6.0以下的权限都返回true
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        try {
            Context context = AppContext.getContext();
            // Checks this app's own package. Any exception from the lookup is reported as not
            // granted.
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

    static public boolean hasStoragePermission() {
        // From Android 11 only all-files access counts. Below it WRITE must be granted, and from
        // Jelly Bean READ is checked too; the else-if chain skips READ when WRITE is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                return false;
            }
        } else if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return false;
            }
        }
        return true;
    }

    public static boolean prepareCamera(boolean force) {
        // Cached result: 1 returns at once, and 0 returns false unless force asks for a fresh
        // probe. A status of -1 always probes.
        if (cameraStatus == 1) {
            return true;
        } else if (cameraStatus == 0) {
            if (!force) {
                return false;
            }
        }
        // Pessimistic default, so a probe that throws leaves the status at 0.
        cameraStatus = 0;
        // Only flagged ROMs below API 23 are probed, by opening the camera and writing its own
        // parameters back. Every other case is marked available without touching the camera.
        if ((RomHelper.isCameraQuirkRom() || RomHelper.isCameraPermissionQuirkRom()) &&
                Build.VERSION.SDK_INT < 23) {
            try {
                camera = openCamera();
                Camera.Parameters params = camera.getParameters();
                camera.setParameters(params);
                if (camera != null) {
                    camera.release();
                }
                camera = null;
                cameraStatus = 1;
            } catch (Exception e) {
                if (camera != null) {
                    camera.release();
                }
                camera = null;
            }
        } else {
            cameraStatus = 1;
        }
        return cameraStatus == 1;
    }
}
