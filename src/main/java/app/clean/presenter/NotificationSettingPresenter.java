/*
 * Turns an app's notifications on or off by editing a '#'-separated package list stored through
 * NotificationServiceConfigManager, and loads installed apps for an InstalledAppsView on a
 * background thread. setNotificationEnabled reads and splits the stored list once. It then passes
 * both the raw string and the parsed set to the add or remove helper, which writes the new string
 * back, and it sets the item's locked flag to match the new state.
 */
package app.clean.presenter;

import android.text.TextUtils;

import com.talrobex.clean.lite.work.notification.NotificationServiceConfigManager;

import app.clean.scan2.AppIconLoader;
import app.clean.view.InstalledAppsView;
import app.lock.AppLockAppInfo;
import app.lock.LockListItem;
import app.ui.mvp.BasePresenter;
import app.util.ThreadUtil;

import app.common.log.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationSettingPresenter extends BasePresenter<InstalledAppsView> {

    public void setNotificationEnabled(LockListItem lockListItem, int position, boolean isEnable) {
        String whiteList = NotificationServiceConfigManager.getShowList();
        // Splitting '#a#b' gives an empty first token followed by a and b, so the set may hold an
        // empty string next to the package names.
        Set<String> collection = new HashSet<>(Arrays.asList(whiteList.split("#")));
        if (!isEnable) {
            removeFromWhiteList(lockListItem, whiteList, collection);
            lockListItem.locked = false;
        } else {
            addToWhiteList(lockListItem, whiteList, collection);
            lockListItem.locked = true;
        }
    }

    /**
     * Does nothing if the package is absent. Otherwise it rebuilds the string from the set,
     * prefixing each non-empty name with '#', so {"", a, b} minus a gives '#b'. HashSet order is
     * unspecified, so the stored order may change. An empty result is stored as '#'.
     */
    public final void removeFromWhiteList(LockListItem lockListItem, String whiteList, Set<String> collection) {
        if (collection.contains(lockListItem.appInfo.packageName)) {
            collection.remove(lockListItem.appInfo.packageName);
            StringBuilder sb = new StringBuilder();
            for (String pack : collection) {
                if (!TextUtils.isEmpty(pack)) {
                    sb.append("#").append(pack);
                }
            }
            String whiteltString = sb.toString();
            Logger.log("NotificationSettingPresenter", "removeToShowListSP " + lockListItem.appInfo + " whiteList "
                    + whiteList);
            if (TextUtils.isEmpty(whiteltString)) {
                NotificationServiceConfigManager.setShowList("#");
            } else {
                NotificationServiceConfigManager.setShowList(whiteltString);
            }
        }
    }

    public void loadInstalledApps() {
        // The lookup runs on the ThreadUtil worker, and showInstalledApplications is called from
        // that same runnable.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                List<AppLockAppInfo> installedApps = AppIconLoader.getInstance().getInstalledApps();
                if (getView() != null) {
                    getView().showInstalledApplications(installedApps);
                }
            }
        });
    }

    /**
     * Appends to the raw stored string instead of rebuilding it, so the existing order is kept,
     * and adds a '#' only when the parsed set is non-empty. Example: whiteList '#a' and package b
     * give '#a#b'.
     */
    public final void addToWhiteList(LockListItem lockListItem, String whiteList, Set<String> collection) {
        if (!collection.contains(lockListItem.appInfo.packageName)) {
            StringBuilder sb = new StringBuilder(whiteList);
            if (!collection.isEmpty()) {
                sb.append("#");
            }
            sb.append(lockListItem.appInfo.packageName);
            NotificationServiceConfigManager.setShowList(sb.toString());
            Logger.log("NotificationSettingPresenter", "addToShowListSP " + lockListItem.appInfo + " whiteList "
                    + sb.toString());
        }
    }
}
