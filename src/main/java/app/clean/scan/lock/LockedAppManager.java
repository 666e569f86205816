/*
 * Keeps two views of lockable apps. lockedApps is a package-to-package map persisted through
 * LockPrefs that decides whether a package is locked. appEntries is an in-memory map of
 * TimedAppLockInfo rows built from the icon loader's cached app list. The constructor loads
 * recommendations before the stored locked set, because on first run recommendations seed that
 * set, and each row's lockMode is derived from both. loadInstalledApps fills appEntries on a
 * worker thread, then sets loadFinished and sends a broadcast. Changes to the locked set are saved
 * straight back to LockPrefs, and some of them also notify registered AppDataListeners.
 */
package app.clean.scan.lock;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.talrobex.superlock.lib.core.receiver.BootBroadcastReceiver;

import app.lock.AppLockAppInfo;
import app.lock.config.LockPrefs;
import app.lock.tip.TimedAppLockInfo;
import app.clean.scan2.AppIconLoader;
import app.util.AppContext;
import app.util.PackageHelper;
import app.util.ThreadUtil;
import app.common.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LockedAppManager {

    /**
     * Keyed by package name; the helper methods that add, remove or copy rows lock on this map
     * itself.
     */
    public final Map<String, TimedAppLockInfo> appEntries = new HashMap<>();

    /**
     * Used both to seed lockedApps before the intro finishes and to give a row lockMode 2.
     */
    public List<String> recommendedPackages = new ArrayList<>();

    /**
     * Null until loadLockedAppsFromStore runs from the constructor; each value equals its key, so
     * only key presence matters.
     */
    public HashMap<String, String> lockedApps = null;

    public List<AppDataListener> listeners = new ArrayList<>();

    /**
     * Set to true at the end of the background load and never reset here.
     */
    public boolean loadFinished = false;

    /**
     * Read once without locking, and again inside the class lock before creating; volatile makes
     * the fully built instance visible to other threads.
     */
    public static volatile LockedAppManager instance;

    public Context context;

    public PackageManager packageManager;

    /**
     * Copies the values under the map's lock and sorts the copy outside it, so the returned list
     * can be reordered without touching appEntries.
     */
    public List<TimedAppLockInfo> getSortedAppEntries() {

        List<TimedAppLockInfo> list;
        synchronized (appEntries) {
            list = new ArrayList<>(appEntries.values());
        }
        sortEntries(list);
        return list;
    }

    /**
     * Called synchronously by notifyAppDataChanged, on whichever thread made the change.
     */
    public interface AppDataListener {
        void onAppDataChange();
    }


    public static LockedAppManager getInstance() {
        if (instance == null) {
            synchronized (LockedAppManager.class) {
                if (instance == null) {
                    instance = new LockedAppManager();
                }
            }
        }

        return instance;
    }


    /**
     * Uses the application context, so the receiver registered here is not tied to any screen.
     * loadRecommendedList also loads the stored locked set, which must happen after
     * recommendedPackages is filled.
     */
    public LockedAppManager() {
        context = AppContext.getContext();
        packageManager = context.getPackageManager();
        loadRecommendedList();
        registerPackageReceiver();
    }

    /**
     * Reloading the stored set at the end means a repeat call reapplies recommendation seeding
     * while the intro is still unfinished.
     */
    public void loadRecommendedList() {
        synchronized ("mRecommendSyncFlag") {
            recommendedPackages = LockAppRecommender.getInstance().getRecommendApps();
        }
        loadLockedAppsFromStore();
    }


    public boolean isLoadFinished() {
        return loadFinished;
    }

    /**
     * 加载手机中的应用
     */
    public void loadInstalledApps() {

        // The whole load holds the class monitor, the same one getInstance uses, so overlapping
        // calls run one after another.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LockedAppManager.class) {
                    Logger.log("AppManager", "+++start load install app++++");

                    List<AppLockAppInfo> apps = new ArrayList<>();
                    // If the cache is null or empty, appEntries is left as it was, but
                    // loadFinished is still set and the broadcast still sent.
                    List<AppLockAppInfo> caches = AppIconLoader.getInstance().getAppList();
                    if (caches != null && caches.size() > 0){
                        apps.addAll(caches);
                    }

                    if (!apps.isEmpty()) {
                        for (AppLockAppInfo appInfo : apps) {
                            // Skips this app's own package and any package whose name begins with
                            // it.
                            if (appInfo.packageName.startsWith("com.talrobex.clean.lite")) {
                                continue;
                            }
                            // createAppEntry returns null for packages PackageManager no longer
                            // knows, so stale cache entries are dropped.
                            TimedAppLockInfo aEntry = createAppEntry(appInfo);
                            if (aEntry != null) {
                                // An entry for an existing package replaces the old row, so
                                // repeated loads refresh rows instead of duplicating them. Rows
                                // for packages gone from the cache stay.
                                putAppEntry(aEntry);
                            }
                        }
                    }

                    Logger.log("AppManager", "+++end load size=" + appEntries.values().size());
                    loadFinished = true;

                    // The broadcast carries no extras; receivers learn only that loading ended.
                    sendLoadFinishedBroadcast();
                }
            }
        });
    }

    /**
     * Steps: read the stored map, or use an empty one; add recommendations while the intro is
     * unfinished; drop packages no longer installed; save. Example: stored {a}, recommended [b,
     * c], intro unfinished, c uninstalled gives {a, b} saved.
     */
    public void loadLockedAppsFromStore() {
        lockedApps = LockPrefs.getLocalLockedApps();
        if (lockedApps == null) {
            lockedApps = new HashMap<String, String>();
        }
        if (!LockPrefs.isAppInitFinished()) {
            // 如果是第一次，则按照推荐列表来
            for (String key : recommendedPackages) {
                lockedApps.put(key, key);
            }
        }

        // 检测是否有删除
        List<String> removePkgList = new ArrayList<String>();
        Set<String> keys = lockedApps.keySet();
        if (!keys.isEmpty()) {
            // Removals are collected here and applied after the loop, because removing from
            // lockedApps while iterating its keySet would throw ConcurrentModificationException.
            for (String key : keys) {
                if (!PackageHelper.isAppInstalled(key)) {
                    // 本地存在，但是系统删除了
                    removePkgList.add(key);
                }
            }
        }
        for (String key : removePkgList) {
            lockedApps.remove(key);
        }
        // Saved even when nothing changed, which also persists first-run recommendations as locked
        // apps.
        saveLockedApps();
        Logger.log("AppManager", "local save locked app=" + lockedApps.toString());
    }


    public void notifyAppDataChanged() {
        // Listeners run in registration order on the caller's thread.
        for (AppDataListener listener : listeners) {
            listener.onAppDataChange();
        }
    }


    @TargetApi(Build.VERSION_CODES.O)
    public void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        context.registerReceiver(new BootBroadcastReceiver(), intentFilter);
    }


    public void saveLockedApps() {
        // Writes the whole map each time; lockedApps must already be non-null, which the
        // constructor ensures.
        LockPrefs.setLocalLockedApps(lockedApps);
    }

    public void sendLoadFinishedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.talrobex.superlock.loadapp.finish");
        AppContext.getContext().sendBroadcast(intent);
    }

    public void putAppEntry(TimedAppLockInfo aEntry) {
        // A null entry is ignored rather than stored.
        if (null == aEntry) {
            return;
        }
        synchronized (appEntries) {
            appEntries.put(aEntry.packageName, aEntry);
        }
    }

    /**
     * The copy is in map order, not sorted; getSortedAppEntries gives lockMode order.
     */
    public List<TimedAppLockInfo> getAppEntries() {
        synchronized (appEntries) {
            return new ArrayList<TimedAppLockInfo>(appEntries.values());
        }
    }


    /**
     * 用传入的应用项替换列表中已有的同包名应用项
     */
    public void removeAppEntry(TimedAppLockInfo taskInfo) {
        // Does nothing for a package with no row. Otherwise the old row is removed and the passed
        // one stored, without notifying listeners.
        if (!appEntries.containsKey(taskInfo.packageName)) {
            return;
        }
        removeEntryByPackage(taskInfo.packageName);
        putAppEntry(taskInfo);
    }


    public void removeAppAndNotify(String pkg) {
        // Listeners are notified even when the package had no row.
        removeEntryByPackage(pkg);
        notifyAppDataChanged();
    }

    public void removeEntryByPackage(String pkg) {
        if (null == pkg) {
            return;
        }
        removeFromAppMap(pkg);
    }

    public void removeFromAppMap(String pkg) {
        synchronized (appEntries) {
            appEntries.remove(pkg);
        }
    }

    /**
     * 按 lockMode 升序排序
     */
    public synchronized void sortEntries(List<TimedAppLockInfo> appEntries) {
        // Sorts in place by ascending lockMode, so rows in lockedApps (1) come first, then 2, 3
        // and 4 as assigned by getLockState. Collections.sort is stable, so equal modes keep the
        // copy's iteration order.
        Collections.sort(appEntries, new Comparator<TimedAppLockInfo>() {

            @Override
            public int compare(TimedAppLockInfo lhs, TimedAppLockInfo rhs) {

                if (lhs.lockMode < rhs.lockMode) {
                    return -1;
                } else if (lhs.lockMode > rhs.lockMode) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }


    public boolean isLocked(String pkg) {
        // Only key presence is checked, using the set loaded at construction and kept current by
        // the add and remove methods.
        return lockedApps.containsKey(pkg);
    }

    /**
     * An app can be locked when it has a launcher entry and is not this app.
     */
    public boolean isLockable(String pkg) {
        // getLaunchIntentForPackage returns null when a package has no launcher activity, so such
        // packages are not lockable.
        return !pkg.startsWith("com.talrobex.clean.lite")
                && packageManager.getLaunchIntentForPackage(pkg) != null;
    }

    /**
     * For an uninstalled app: drops it from the locked set and from the list.
     */
    public void removeLockedApp(String pkg) {
        // Order: remove from the locked set, persist it, then drop the row and notify listeners.
        synchronized (lockedApps) {
            lockedApps.remove(pkg);
        }
        saveLockedApps();
        removeAppAndNotify(pkg);
    }

    public void unlockApp(TimedAppLockInfo appEntry) {
        // Only the locked set and its storage change; the row in appEntries keeps its lockMode and
        // no listener is called.
        if (lockedApps.containsKey(appEntry.packageName)) {
            synchronized (lockedApps) {
                lockedApps.remove(appEntry.packageName);
            }
        }

        // Saved even when the package was not locked.
        saveLockedApps();
    }

    /**
     * 创建对应appItem
     *
     * @return null表示创建失败
     */
    public TimedAppLockInfo createAppEntry(AppLockAppInfo appInfo) {
        TimedAppLockInfo aEntry = new TimedAppLockInfo();
        aEntry.appName = appInfo.appName;
        aEntry.packageName = appInfo.packageName;
        aEntry.icon = appInfo.icon;
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(aEntry.packageName, 0);
            // enabled is set true only for packages with FLAG_SYSTEM; otherwise it keeps whatever
            // TimedAppLockInfo starts with.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                aEntry.enabled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // NameNotFoundException means the package is not installed; returning null lets
            // loadInstalledApps skip it.
            return null;
        }

        // Computed after enabled is set, because getLockState reads enabled.
        aEntry.lockMode = getLockState(aEntry);
        return aEntry;
    }


    /**
     * 获取应用锁状态
     */
    public int getLockState(TimedAppLockInfo aEntry) {
        // Checks in priority order: in lockedApps gives 1, recommended gives 2, enabled gives 3,
        // anything else 4. Example: a recommended system app gets 1 while locked and 2 once
        // unlocked, never 3.
        int lockState;
        if (lockedApps.get(aEntry.packageName) != null) {
            lockState = 1;
        } else if (recommendedPackages.contains(aEntry.packageName)) {
            // 锁定可锁定
            lockState = 2;
        } else if (aEntry.enabled) {
            lockState = 3;
        } else {
            lockState = 4;
        }
        return lockState;
    }

    public boolean isRecommendedPackage(String packageName) {
        // Uses the same string literal as loadRecommendedList, and equal literals are one interned
        // object, so this read waits while the list is being replaced.
        synchronized ("mRecommendSyncFlag") {
            return recommendedPackages.contains(packageName);
        }
    }


    /**
     * 注册应用项变更通知接口。
     * 注册后，每当应用项发生变化，便会触发接口调用。
     *
     * @param listener 变更后的通知项
     */
    public void addListener(@NonNull AppDataListener listener) {
        // A listener already present is not added again, so it is called once per change.
        if (-1 != listeners.indexOf(listener)) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }


    public void removeListener(@NonNull AppDataListener listener) {
        if (-1 != listeners.indexOf(listener)) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Returns early if the package is already locked, so a repeat call neither saves nor notifies.
     * With updateAppLockInfo true and an existing row, that row gets lockMode 1 and listeners are
     * notified. The set is saved on every path past the first check.
     */
    public void addLockedApp(final TimedAppLockInfo entry, boolean updateAppLockInfo) {
        if (lockedApps.containsKey(entry.packageName)) {
            return;
        }

        synchronized (lockedApps) {
            lockedApps.put(entry.packageName, entry.packageName);
        }

        if (updateAppLockInfo && appEntries.containsKey(entry.packageName)) {
            synchronized (appEntries) {
                appEntries.get(entry.packageName).lockMode = 1;
            }

            notifyAppDataChanged();
        }

        saveLockedApps();
    }

    /**
     * Like addLockedApp(entry, true), but never touches entries or listeners.
     */
    public void addLockedApp(TimedAppLockInfo entry) {
        if (lockedApps.containsKey(entry.packageName)) {
            return;
        }

        synchronized (lockedApps) {
            lockedApps.put(entry.packageName, entry.packageName);
        }

        saveLockedApps();
    }

    /**
     * Reads without the map's lock and returns null when no row exists for pkg.
     */
    public TimedAppLockInfo getAppEntry(String pkg) {
        return appEntries.get(pkg);
    }


    /**
     * Returns the live map, so changes made through it are not saved unless saveLockedApps is
     * called.
     */
    public HashMap getLockedMap() {
        return lockedApps;
    }

}
