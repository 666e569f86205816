/*
 * Finds the component at the top of the foreground task. On Lollipop and later it reads
 * usage-stats events; on older releases it reads the running-task list. The ActivityManager is
 * fetched once and kept in a static field that every caller shares.
 */
package app.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class ActivityManagerUtil {
    public static ActivityManager activityManager;

    public static ActivityManager getActivityManager(Context context) {
        // This is double-checked lazy initialization. The first context passed supplies the
        // service, and later calls return that cached instance whatever context they pass.
        if (activityManager == null) {
            synchronized (ActivityManagerUtil.class) {
                if (activityManager == null) {
                    activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                }
            }
        }
        return activityManager;
    }

    public static ComponentName getTopActivity(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return UsageAccessUtil.getForegroundActivity(context);
        } else {
            return getTopActivityForOldVersion(context);
        }
    }

    private static ComponentName getTopActivityForOldVersion(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = null;
        try {
            ActivityManager activityManager = getActivityManager(context);
            // Asks for at most one task, the most recent. Any exception leaves tasks null, so the
            // method then returns null.
            tasks = activityManager.getRunningTasks(1);
        } catch(Exception e) {
            e.printStackTrace();
        }
        if (tasks != null && tasks.size() > 0) {
            ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
            if (taskInfo != null) {
                return taskInfo.topActivity;
            }
        }
        return null;
    }
}
