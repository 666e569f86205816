package lib.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import app.util.AppContext;

/**
 * Device classes the resident notification adapts to.
 */
public class DeviceCapability {

    /** Android 6 and older. */
    public static boolean isOldDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    /** Devices the system marks as low on memory. */
    public static boolean isLegacyDevice() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }
}
