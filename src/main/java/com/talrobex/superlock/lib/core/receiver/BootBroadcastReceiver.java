package com.talrobex.superlock.lib.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.clean.scan.lock.LockedAppManager;
import app.lock.AppLockAppInfo;
import app.lock.tip.TimedAppLockInfo;
import app.util.PackageHelper;

/**
 * Keeps LockedAppManager in step with installs, registered by it for package added and removed. An
 * update (EXTRA_REPLACING) changes nothing. A new lockable app joins the list; a removed app
 * leaves the list and the locked set.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        String pkg = data.getSchemeSpecificPart();
        LockedAppManager manager = LockedAppManager.getInstance();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            if (!manager.isLockable(pkg)) {
                return;
            }
            AppLockAppInfo info = new AppLockAppInfo();
            info.packageName = pkg;
            info.appName = PackageHelper.getAppLabel(pkg);
            info.icon = PackageHelper.getAppIcon(pkg);
            // Null when the package is gone again.
            TimedAppLockInfo entry = manager.createAppEntry(info);
            if (entry != null) {
                manager.putAppEntry(entry);
                manager.notifyAppDataChanged();
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            manager.removeLockedApp(pkg);
        }
    }
}
