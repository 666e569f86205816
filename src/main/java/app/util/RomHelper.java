package app.util;

import android.os.Build;

/**
 * ROMs whose camera needs the workarounds in CameraHelper.
 */
public class RomHelper {

    public static boolean isCameraQuirkRom() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** ROMs that report camera permission granted while their own manager blocks it. */
    public static boolean isCameraPermissionQuirkRom() {
        return DeviceIdUtils.isMiui() || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
