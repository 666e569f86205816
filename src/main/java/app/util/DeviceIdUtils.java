package app.util;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import app.prefs.SharedPrefs;

/**
 * The device id sent with reports, and the ROM checks the notification code branches on.
 */
public class DeviceIdUtils {
    private static final String KEY_DEVICE_ID = "key_device_id";

    /**
     * ANDROID_ID, or a random id kept in preferences where there is none.
     */
    public static String getDeviceId() {
        String id = SharedPrefs.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            SharedPrefs.putString(KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static void addDeviceIdExtra(Intent intent) {
        intent.putExtra("device_id", getDeviceId());
    }

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * ROMs that style and group custom notifications their own way.
     */
    public static boolean isSpecialDevice() {
        return isMiui() || "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True where the ROM groups the app's notifications itself, so the app sets no group summary.
     */
    public static boolean shouldGroupNotifications() {
        return isSpecialDevice();
    }
}
