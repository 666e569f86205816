// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.processclear;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qihoo.cleandroid.sdk.utils.Engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the installed non-system apps that are running, were used in the last day or can be
 * launched (not stopped, not this app, not whitelisted), and kills their background processes.
 */
public class ProcessClearHelper {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Context context;
    private final ActivityManager am;
    private final List<AppPackageInfo> found = new CopyOnWriteArrayList<>();
    private ICallbackScan2 scanCallback;
    private ICallbackClear clearCallback;
    private volatile boolean scanFinished = true, clearFinished = true, canceled;

    public ProcessClearHelper(Context context) {
        this.context = context.getApplicationContext();
        am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public void setCallback(ICallbackScan2 scanCallback, ICallbackClear clearCallback) {
        this.scanCallback = scanCallback;
        this.clearCallback = clearCallback;
    }

    public List<AppPackageInfo> getScanResultList() {
        return new ArrayList<>(found);
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public boolean isClearFinished() {
        return clearFinished;
    }

    public void scan() {
        scanFinished = false;
        canceled = false;
        Engine.async(() -> {
            post(() -> scanCallback.onStart(), scanCallback);
            found.clear();
            Map<String, Long> memory = runningMemory();
            long now = System.currentTimeMillis();
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> stats = usm == null ? null : usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - DAY, now);
            for (UsageStats s : stats == null ? new ArrayList<UsageStats>() : stats) {
                if (s.getLastTimeUsed() > now - DAY) {
                    memory.putIfAbsent(s.getPackageName(), 0L);
                }
            }
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            long total = 0;
            for (int i = 0; i < apps.size() && !canceled; i++) {
                ApplicationInfo app = apps.get(i);
                int skip = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_STOPPED;
                if ((app.flags & skip) == 0 && !app.packageName.equals(context.getPackageName())
                        && !Engine.whitelisted(context, app.packageName, null)
                        && (memory.containsKey(app.packageName) || pm.getLaunchIntentForPackage(app.packageName) != null)) {
                    AppPackageInfo info = new AppPackageInfo();
                    info.packageName = app.packageName;
                    info.usedMemory = memory.getOrDefault(app.packageName, 0L);
                    found.add(info);
                    final long sum = total += info.usedMemory;
                    post(() -> scanCallback.onFoundJunk(sum, info.usedMemory, info), scanCallback);
                }
                final int done = i + 1;
                post(() -> scanCallback.onProgressUpdate(done, apps.size()), scanCallback);
            }
            scanFinished = true;
            final int code = canceled ? 1 : 0;
            post(() -> scanCallback.onFinished(code), scanCallback);
        });
    }

    /** Kills the background processes of every app the scan found. */
    public void clear() {
        clearFinished = false;
        canceled = false;
        final List<AppPackageInfo> apps = getScanResultList();
        Engine.async(() -> {
            post(() -> clearCallback.onStart(), clearCallback);
            for (int i = 0; i < apps.size() && !canceled; i++) {
                String pkg = apps.get(i).packageName;
                int status = 1;
                try {
                    am.killBackgroundProcesses(pkg);
                } catch (SecurityException e) {
                    status = 0;
                }
                final int done = i + 1, result = status;
                post(() -> clearCallback.onProgress(apps.size(), done, pkg, result), clearCallback);
            }
            clearFinished = true;
            final int code = canceled ? 1 : 0;
            post(() -> clearCallback.onFinished(code), clearCallback);
        });
    }

    public void cancelScan() {
        if (!scanFinished) {
            canceled = true;
        }
    }

    public void cancelClear() {
        if (!clearFinished) {
            canceled = true;
        }
    }

    /** Stops running work; no callbacks are made afterwards. */
    public void destroy() {
        canceled = true;
        scanCallback = null;
        clearCallback = null;
    }

    /** PSS in bytes of the running processes, by package. */
    private Map<String, Long> runningMemory() {
        Map<String, Long> memory = new HashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo p : processes == null ? new ArrayList<ActivityManager.RunningAppProcessInfo>() : processes) {
            android.os.Debug.MemoryInfo[] info = am.getProcessMemoryInfo(new int[]{p.pid});
            long pss = info != null && info.length > 0 && info[0] != null ? info[0].getTotalPss() * 1024L : 0;
            for (String pkg : p.pkgList != null ? p.pkgList : new String[]{p.processName}) {
                memory.merge(pkg, pss, Long::sum);
            }
        }
        return memory;
    }

    /** Posts a callback to the main thread, unless it was taken away by destroy. */
    private void post(Runnable call, Object callback) {
        if (callback != null) {
            Engine.post(() -> {
                if (callback == scanCallback || callback == clearCallback) {
                    call.run();
                }
            });
        }
    }
}
