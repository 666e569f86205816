/*
 * Builds the set of installed apps that a cleaning pass may stop, taking each candidate from the
 * icon loader's cached app list. On API 26 and above it walks installed packages, skipping those
 * flagged system, updated-system or stopped. Below that it walks running processes, built from
 * running services on API 21 and up and from getRunningAppProcesses earlier. In both branches an
 * app is dropped when it is locked, matches a protected prefix, or has a stop record younger than
 * APP_RECENT_WINDOW_MS. Results go into a HashSet, so no order is kept.
 */
package app.clean.scan2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.talrobex.clean.lite.app.CleanLiteApplication;

import app.clean.scan.lock.LockedAppManager;
import app.lock.AppLockAppInfo;
import app.history.PsHistoryDao;
import app.history.model.StopRecord;
import app.util.AppContext;
import app.common.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 进程扫描器
 **/
public class ProcessScanner {

    /**
     * 30 minutes is 1,800,000 ms. Example: an app stopped 10 minutes ago is skipped, while one
     * stopped 31 minutes ago is eligible again.
     */
    public static final long APP_RECENT_WINDOW_MS = TimeUnit.MINUTES.toMillis(30);
    /**
     * Matched with startsWith, so each entry also covers any package name that merely begins with
     * those letters.
     */
    public static final String[] SYSTEM_PACKAGE_PREFIXES = {
            "com.android", "com.eg.android", "com.google", "android", "system",
            "com.cyanogenmod", "org.cyanogenmod", "com.qualcomm", "com.huawei",
            "in.example", "com.talrobex"
    };

    public static Collection<AppLockAppInfo> getKillableApps() {
        final Set<AppLockAppInfo> targetApps = new HashSet<>();
        // Each candidate must also appear in this list, and the object added to the result is the
        // cached one.
        List<AppLockAppInfo> installApps = AppIconLoader.getInstance().getAppList();
        // All stop records are loaded once and scanned again for each candidate.
        final List<StopRecord> recentStopRecords = PsHistoryDao.getInstance().loadAll();
        // Taken once, so every record is judged against the same moment.
        final long currentTime = System.currentTimeMillis();
        
        if (Build.VERSION.SDK_INT >= 26) {
            // Any exception inside this try is swallowed, and whatever was collected up to that
            // point is returned.
            try {
                List<PackageInfo> packageInfos = AppContext.getContext().getPackageManager()
                        .getInstalledPackages(0);
                if (packageInfos == null || packageInfos.isEmpty()) {
                    Logger.log("Accessibility", "获取安装记录为空");
                    // An empty or null package list returns the empty set at once.
                    return targetApps;
                }
                
                for (int i = 0; i < packageInfos.size(); i++) {
                    PackageInfo packageInfo = packageInfos.get(i);
                    // FLAG_STOPPED marks packages already in the stopped state, so they are not
                    // offered again.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                        (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ||
                        (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                        continue;
                    }
                    
                    String packageName = packageInfo.packageName;
                    if (isProtectedPackage(packageName)) {
                        continue;
                    }
                    
                    // Linear search of the cached list; the break below ends it at the first
                    // match, whether or not that app was added.
                    for (AppLockAppInfo appInfo : installApps) {
                        if (TextUtils.equals(appInfo.packageName, packageName)) {
                            if (appInfo.locked || LockedAppManager.getInstance().isLocked(packageName)) {
                                continue;
                            }
                            
                            boolean hasRecentRecord = false;
                            for (StopRecord record : recentStopRecords) {
                                if (TextUtils.equals(record.packageName, appInfo.packageName) && 
                                    currentTime - record.stopTime < APP_RECENT_WINDOW_MS) {
                                    hasRecentRecord = true;
                                    break;
                                }
                            }
                            
                            if (!hasRecentRecord) {
                                targetApps.add(appInfo);
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // 忽略异常
            }
        } else {
            // Candidates are matched where the process name equals the package name, so apps
            // running under another process name are not found here.
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = getRunningProcessesCompat(
                    (ActivityManager) CleanLiteApplication.context().getSystemService(Context.ACTIVITY_SERVICE));
            
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                for (AppLockAppInfo appInfo : installApps) {
                    if (TextUtils.equals(appInfo.packageName, processInfo.processName)) {
                        if (appInfo.locked || LockedAppManager.getInstance().isLocked(appInfo.packageName)
                                || isProtectedPackage(appInfo.packageName)) {
                            continue;
                        }
                        
                        boolean hasRecentRecord = false;
                        for (StopRecord record : recentStopRecords) {
                            if (TextUtils.equals(record.packageName, appInfo.packageName) && 
                                currentTime - record.stopTime < APP_RECENT_WINDOW_MS) {
                                hasRecentRecord = true;
                                break;
                            }
                        }
                        
                        // Unlike the API 26 branch there is no break, so every cached entry with
                        // this package name is checked and can be added.
                        if (!hasRecentRecord) {
                            targetApps.add(appInfo);
                        }
                    }
                }
            }
        }
        
        return targetApps;
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager am) {
        return am.getRunningAppProcesses();
    }

    /**
     * Builds one synthetic process record per package with a running service. The first service
     * seen supplies the pid, the package is both the only pkgList entry and the processName, and
     * importance is set to 300. On an exception, the records built so far are returned.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningServiceProcesses(ActivityManager am) {
        Map<String, ActivityManager.RunningAppProcessInfo> processMap = new HashMap<>();
        try {
            // Integer.MAX_VALUE asks for all running services rather than a capped number.
            List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
            for (int i = 0; i < runningServices.size(); i++) {
                ActivityManager.RunningServiceInfo serviceInfo = runningServices.get(i);
                if (!processMap.containsKey(serviceInfo.service.getPackageName())) {
                    ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
                    processInfo.pid = serviceInfo.pid;
                    processInfo.pkgList = new String[]{serviceInfo.service.getPackageName()};
                    processInfo.importance = 300;
                    processInfo.processName = serviceInfo.service.getPackageName();
                    processMap.put(serviceInfo.service.getPackageName(), processInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(processMap.values());
    }

    public static boolean isProtectedPackage(String packageName) {
        for (String prefix : SYSTEM_PACKAGE_PREFIXES) {
            if (packageName.startsWith(prefix))
                return true;
        }
        return false;
    }

    /**
     * From API 21 (LOLLIPOP) the service-based list replaces getRunningAppProcesses.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcessesCompat(ActivityManager am) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getRunningServiceProcesses(am);
        } else {
            return getRunningAppProcesses(am);
        }
    }
}
