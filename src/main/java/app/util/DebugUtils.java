package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;

/**
 * Which process this is (the UI process runs under the package name, the service process under
 * "<package>:service") and whether the build is debuggable.
 */
public class DebugUtils {
    private static String sProcessName = "";
    private static String sPackageName = "";
    private static boolean sDebug;

    public static void init(Application application) {
        sPackageName = application.getPackageName();
        sDebug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sProcessName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    sProcessName = info.processName;
                }
            }
        }
        if (sProcessName == null || sProcessName.isEmpty()) {
            sProcessName = sPackageName;
        }
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isUiProcess() {
        return sProcessName.equals(sPackageName);
    }

    public static boolean isServiceProcess() {
        return sProcessName.equals(sPackageName + ":service");
    }
}
