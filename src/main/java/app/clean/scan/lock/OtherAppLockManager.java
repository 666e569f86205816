/*
 * Decides whether a locked app coming to the foreground needs the lock screen again, using a
 * per-package cache of apps just unlocked. `cacheApp` stamps and stores an entry.
 * `onTopComponentChanged` skips locking for cached packages and, in mode 3, drops entries on app
 * switches. `onScreenChanged` clears the cache at once in mode 1 and after 3 minutes in mode 2.
 * The mode comes from `LockPrefs` and defaults to 3. `cacheApp`, `removeCachedApp` and
 * `clearCache` lock on the map itself.
 */
package app.clean.scan.lock;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrobex.clean.lite.app.CleanLiteApplication;

import app.common.log.Logger;
import app.lock.tip.TimedAppLockInfo;
import app.lock.config.LockPrefs;
import app.util.AppContext;
import app.util.AppSettings;
import app.util.ThreadUtil;
import app.lock2.AppLockManager;
import app.lock.config.LaunchParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 针对所有第三方上锁的管理类
 */
public class OtherAppLockManager {

    public static volatile OtherAppLockManager instance = null;

    public static OtherAppLockManager getInstance() {
        if (instance == null) {
            synchronized (OtherAppLockManager.class) {
                if (instance == null) {
                    instance = new OtherAppLockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by package name; a present key means that package is not locked again on its next
     * switch.
     */
    public final Map<String, TimedAppLockInfo> cachedApps = new HashMap<>();

    /**
     * 栈顶应用（任务栈）发生改变时调用
     *
     * @param topCompName    之前栈顶的组件
     * @param currentCompName 新的栈顶组件
     */
    public void onTopComponentChanged(ComponentName topCompName, ComponentName currentCompName) {
        String topPackage = topCompName.getPackageName();
        String currentPackage = currentCompName.getPackageName();

        // Switches into this app itself are ignored, so its own lock screen appearing neither
        // clears nor re-locks anything.
        if (TextUtils.equals(currentPackage, "com.talrobex.clean.lite")) {
            return;
        }

        if (3 == getCurrentMode() && cachedApps.containsKey(topPackage)) {
            cachedApps.remove(topPackage);
        }

        // The whole cache clears unless the previous top was this app and the new one is not a
        // launcher: this app to an unlocked app keeps it, app A to app B clears it, going home
        // clears it.
        if (3 == getCurrentMode()
                && (!TextUtils.equals(topPackage, "com.talrobex.clean.lite") || isLauncherComponent(currentCompName))) {
            // 之前是其他应用，或当前回到了桌面，则清空缓存的应用
            cachedApps.clear();
            Logger.log("OtherAppLockManager", "之前包名为其他应用，清空缓存map");
        }

        // Only packages `LockedAppManager` reports as locked go on to the cache check and lock.
        if (!LockedAppManager.getInstance().isLocked(currentPackage)) {
            return;
        }

        // 已缓存的应用不再重新上锁
        if (cachedApps.containsKey(currentPackage)) {
            return;
        }

        LaunchParams lp = LaunchParams.fromPackage(currentPackage);
        AppLockManager.getInstance().lock(AppContext.getAppContext(), lp);
    }

    /**
     * Requires `AppSettings.isMiui()` and the "com.miui.home" package. Then it returns true if the
     * top running task's class name contains "launcher", or failing that the component's own class
     * name.
     */
    public boolean isMiuiLauncher(ComponentName name) {
        if (!AppSettings.isMiui()) {
            return false;
        }

        if (!name.getPackageName().equals("com.miui.home")) {
            return false;
        }

        final ActivityManager am = (ActivityManager) CleanLiteApplication.context().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningTaskInfo> processes = am.getRunningTasks(1);
        if (processes != null && processes.size() > 0) {
            if (processes.get(0).topActivity.getClassName().toLowerCase().contains("launcher")) {
                return true;
            }
        }

        if (name.getClassName().toLowerCase().contains("launcher")) {
            return true;
        }

        return false;
    }

    /**
     * 3 is the default when no type is stored; modes 1 and 2 are handled in `onScreenChanged`.
     */
    public final int getCurrentMode() {
        return LockPrefs.getLockTimeType(3);
    }

    /**
     * 删除某个缓存的应用锁
     */
    public void removeCachedApp(String pkgName) {
        synchronized (cachedApps) {
            if (cachedApps.containsKey(pkgName)) {
                cachedApps.remove(pkgName);
            }
        }
    }

    public final boolean isLauncherComponent(ComponentName name) {
        return name.getPackageName().toLowerCase().contains("launcher") || isMiuiLauncher(name);
    }

    /**
     * 添加一个不需要锁操作的应用
     *
     * @param pkgName 跳过app的包名
     */
    public void cacheApp(String pkgName) {
        removeCachedApp(pkgName);
        // Reuses the locked app's entry when one exists, otherwise makes a new one with only the
        // package name; either way the timestamp becomes now.
        TimedAppLockInfo timedAppLockInfo = LockedAppManager.getInstance().getAppEntry(pkgName);
        if (null == timedAppLockInfo) {
            timedAppLockInfo = new TimedAppLockInfo();
            timedAppLockInfo.packageName = pkgName;
        }
        timedAppLockInfo.timestamp = System.currentTimeMillis();

        putCachedApp(timedAppLockInfo);
    }

    public final void putCachedApp(TimedAppLockInfo timedAppLockInfo) {
        synchronized (cachedApps) {
            cachedApps.put(timedAppLockInfo.packageName, timedAppLockInfo);
        }
    }

    /**
     * 清空所有缓存的应用
     */
    public void clearCache() {
        synchronized (cachedApps) {
            cachedApps.clear();
        }
    }

    /**
     * Lock modes 1 and 2 keep unlocked apps open until the screen goes off, or has stayed off for
     * 3 minutes; the screen coming back on before then keeps them.
     */
    public void onScreenChanged(String action) {
        // Cancelling first means any call drops a pending delayed clear; actions other than
        // SCREEN_OFF do only that, and mode 3 ignores screen changes.
        ThreadUtil.cancelMainThreadTask(clearTask);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (1 == getCurrentMode()) {
                clearCache();
            } else if (2 == getCurrentMode()) {
                ThreadUtil.runOnMainThreadDelayed(clearTask, TimeUnit.MINUTES.toMillis(3));
            }
        }
    }

    /**
     * Kept in a field so the same Runnable is both posted and cancelled; a fresh method reference
     * would not match the posted one.
     */
    public final Runnable clearTask = this::clearCache;
}
