package app.clean.scan2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.lock.AppLockAppInfo;
import app.util.AppContext;
import app.util.PackageHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of the launchable apps (package, label, icon) that the lock list, process scan, power
 * saving and notification settings read. The application fills it at start; package broadcasts
 * keep it current.
 */
public class AppIconLoader {
    public static volatile AppIconLoader instance;
    public final Map<String, AppLockAppInfo> apps = new LinkedHashMap<>();
    public boolean loaded;

    public static AppIconLoader getInstance() {
        if (instance == null) {
            synchronized (AppIconLoader.class) {
                if (instance == null) {
                    instance = new AppIconLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the launchable apps with their labels; icons are left to loadAll.
     */
    public synchronized void preload() {
        if (loaded) {
            return;
        }
        PackageManager pm = AppContext.getContext().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            if (!apps.containsKey(pkg)) {
                AppLockAppInfo app = new AppLockAppInfo();
                app.packageName = pkg;
                app.appName = info.activityInfo.applicationInfo.loadLabel(pm).toString();
                apps.put(pkg, app);
            }
        }
        loaded = true;
    }

    public synchronized void loadAll() {
        preload();
        for (AppLockAppInfo app : apps.values()) {
            if (app.icon == null) {
                app.icon = PackageHelper.getAppIcon(app.packageName);
            }
        }
    }

    public synchronized List<AppLockAppInfo> getAppList() {
        preload();
        return new ArrayList<>(apps.values());
    }

    /**
     * The launchable apps other than this one.
     */
    public synchronized List<AppLockAppInfo> getInstalledApps() {
        List<AppLockAppInfo> list = getAppList();
        list.remove(apps.get(AppContext.getContext().getPackageName()));
        return list;
    }

    /**
     * The cached label, which outlives the package's removal; else the installed app's label,
     * or null.
     */
    public synchronized String getLabel(String packageName) {
        AppLockAppInfo app = apps.get(packageName);
        return app != null ? app.appName : PackageHelper.getAppLabel(packageName);
    }

    public String getAppName(String packageName) {
        String label = getLabel(packageName);
        return TextUtils.isEmpty(label) ? packageName : label;
    }

    /**
     * The app's icon, cached after the first load; null for a package that is not installed.
     */
    public synchronized Drawable loadIcon(String packageName) {
        AppLockAppInfo app = apps.get(packageName);
        if (app != null && app.icon != null) {
            return app.icon;
        }
        Drawable icon = PackageHelper.getAppIcon(packageName);
        if (app != null) {
            app.icon = icon;
        }
        return icon;
    }

    /**
     * The icon of the cached app with this label, or null.
     */
    public synchronized Drawable getIcon(String appName) {
        for (AppLockAppInfo app : apps.values()) {
            if (TextUtils.equals(app.appName, appName)) {
                return loadIcon(app.packageName);
            }
        }
        return null;
    }

    public synchronized void clearAppCache(String packageName) {
        AppLockAppInfo app = apps.get(packageName);
        if (app != null) {
            app.icon = null;
        }
    }

    public synchronized void removeAppInfo(String packageName) {
        apps.remove(packageName);
    }

    /**
     * Adds a newly installed app when it has a launcher entry.
     */
    public synchronized void onPackageAdded(String packageName) {
        if (apps.containsKey(packageName)
                || PackageHelper.getLaunchIntent(AppContext.getContext(), packageName) == null) {
            return;
        }
        AppLockAppInfo app = new AppLockAppInfo();
        app.packageName = packageName;
        app.appName = PackageHelper.getAppLabel(packageName);
        app.icon = PackageHelper.getAppIcon(packageName);
        apps.put(packageName, app);
    }
}
