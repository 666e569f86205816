package base.app.clean.core.util;

import android.os.Build;

public class VersionHelper {

    /** Android 8.1 and older, where custom notification layouts are not restyled. */
    public static boolean isLegacyVersion() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1;
    }
}
