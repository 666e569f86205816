/*
 * Receives foreground-app, package and screen events from a MonitorListener source and turns them
 * into outside-app dialogs, pushes and app-lock actions. On each component switch, the
 * outside-dialog and push check runs first. The lock logic follows, and it only forwards to
 * OtherAppLockManager when a password exists and the lock switch is 1. Package broadcasts clean up
 * caches and the locked list on removal, and may suggest locking a newly installed app. A full
 * removal may open a leftover-files dialog, at most once every five minutes. The start, resume,
 * pause, destroy, permission-denied and service callbacks only log.
 */
package app.monitor;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrobex.clean.lite.app.CleanLiteApplication;
import com.talrobex.clean.lite.ui.activity.OutsideDialogActivity;
import com.talrobex.clean.lite.work.push.PushUtils;
import com.talrobex.clean.lite.work.push.info.CoolingNotifyInfo;
import com.talrobex.clean.lite.work.push.info.InstallLockPush;
import com.talrobex.clean.lite.work.push.info.ProfessionalNotifyInfo;
import com.talrobex.superlock.lib.core.data.AppLockContentProvider;
import com.talrobex.superlock.lib.core.ui.activity.FingerprintActivity;

import app.lock.config.LockWhitelist;
import service.monitor.MonitorListener;
import app.util.AppContext;
import app.util.AppSettings;
import app.util.PackageHelper;
import app.util.SettingsStore;
import app.statistics.ReportDispatcher;
import app.push.settings.PushSettings;
import cache.scan.OutsideScanManager;
import app.clean.scan2.AppIconLoader;
import app.clean.scan2.WhitelistManager;
import app.clean.scan.lock.LockedAppManager;
import app.clean.scan.lock.OtherAppLockManager;
import app.lock.data.AppLockDataManager;
import app.common.log.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class OutsideDialogMonitor implements MonitorListener {
    @Override
    public void onStart() {
        Logger.trace("lanchuanke", "onStartMonitor");
    }

    @Override
    public void onResume() {
        Logger.trace("lanchuanke", "onResumeMonitor");
    }

    @Override
    public void onPause() {
        Logger.trace("lanchuanke", "onPauseMonitor");
    }

    @Override
    public void onUsageStatsDenied() {
        Logger.trace("lanchuanke", "onUsageStatsPermissionDenied");
    }

    @Override
    public void onDestroy() {
        Logger.trace("lanchuanke", "onDestroyMonitor");
    }

    @Override
    public void onComponentSwitched(ComponentName prev, ComponentName current) {
        // This runs before the password check, so outside dialogs and pushes still appear when no
        // lock password has been set.
        checkOutsideDialog(prev,current);

        // Without a pattern or a number password there is nothing to lock, so the lock checks
        // below are skipped.
        if (TextUtils.isEmpty(AppLockDataManager.getInstance().getPatternPwd()) &&
                TextUtils.isEmpty(AppLockDataManager.getInstance().getNumberPwd())) {
            return;
        }

        // 白名单应用且存在锁相关界面时不拦截
        if (LockWhitelist.trustedPackages.contains(current.getPackageName()) &&
                ActivityTracker.hasAnyActivity(LockWhitelist.lockActivities)) {
            // Both conditions must hold. Switching to a trusted package while none of the listed
            // lock activities is tracked still reaches the lock logic.
            return;
        }

        // 跳过本应用的指纹界面
        if (TextUtils.equals(prev.getPackageName(), AppContext.get().getPackageName()) &&
                TextUtils.equals(prev.getClassName(), FingerprintActivity.class.getName())) {
            // Leaving this app's own fingerprint screen is not forwarded, so that switch is never
            // treated as a new app opening.
            return;
        }

        // 锁开启
        if (AppLockContentProvider.getSwitchStatus() == 1) {
            // Only the exact value 1 turns locking on; any other status skips forwarding.
            OtherAppLockManager.getInstance().onTopComponentChanged(prev, current);
        }

    }

    /**
     * Makes at most one choice per switch into the launcher, in this order: a cleaning dialog for
     * the app just left, then a cooling dialog, then a general push attempt. Switches into
     * anything other than a launcher only trigger the scan of the new app.
     */
    public final void checkOutsideDialog(ComponentName prev, ComponentName current){
        //未开启总开关，直接返回
        if (!SettingsStore.isOutsideDialogEnabled()){
            Logger.log("OutsideScanMgr",
                    "outside show dialog function is close");
            return;
        }
        // Nothing is shown when the first listed package is installed. The same applies when the
        // second is installed and PushSettings.isAvoidPush() is true.
        if (PackageHelper.isAppInstalled("com.talrobex.superclean") || (PackageHelper.isAppInstalled("com.talrobex.security")
                && PushSettings.isAvoidPush())){
            Logger.log("OutsideScanMgr",
                    "安全或者清理已经安装");
        } else {
            // 不针对com.talrobex.clean.lite应用
            String topPackage = prev.getPackageName();

            String currentPkg=current.getPackageName();
            // The scan runs for every switch, before the check on the previous package. Switches
            // away from the hard-coded package below still scan the current one.
            OutsideScanManager.getInstance().scanApp(currentPkg);
            if (TextUtils.equals(topPackage,"com.talrobex.clean.lite")) {
                return;
            } else if (currentPkg.toLowerCase().contains("launcher") || isLauncherTop(current)) {
                // The app the user has just left to return home is the candidate for the cleaning
                // dialog.
                String cachePkg = topPackage;
                if (OutsideScanManager.getInstance().shouldShowAppDialog(cachePkg)) {
                    PushUtils.pushCondition(new ProfessionalNotifyInfo(cachePkg));
                    // WhatsApp gets its own time suffix and event name. Every other app shares the
                    // "clean" suffix and reports its package as an extra.
                    if (TextUtils.equals("com.whatsapp", cachePkg)) {
                        SettingsStore.setOutsideDialogShowTimeForSuffix("whatsapp_clean",
                                System.currentTimeMillis());
                        ReportDispatcher.getInstance().reportEventFlag("dialog_recommend",
                                "whatsapp_clean_show", false);
                    } else {
                        SettingsStore.setOutsideDialogShowTimeForSuffix("clean",
                                System.currentTimeMillis());
                        ReportDispatcher
                                .getInstance()
                                .reportEventWithExtraFlag("dialog_recommend",
                                        "junk_clean_show", cachePkg, false);
                    }
                    // Both dialog branches update this shared timestamp, but the fallback push
                    // branch below does not.
                    SettingsStore.setLastOutsideDialogShowTime(System
                            .currentTimeMillis());
                    Logger.log("OutsideScanMgr",
                            "满足清理外部弹窗条件");
                } else if (OutsideScanManager.getInstance().shouldShowDialog()) {
                    SettingsStore.setOutsideDialogShowTimeForSuffix("cool",
                            System.currentTimeMillis());
                    //公用字段，标记上次显示弹框
                    SettingsStore.setLastOutsideDialogShowTime(System
                            .currentTimeMillis());
                    PushUtils.pushCondition(new CoolingNotifyInfo());
                    Logger.log("OutsideScanMgr",
                            "满足降温外部弹窗条件");
                } else {
                    Logger.log("OutsideScanMgr",
                            "不满足所有外部弹窗条件");

                    Logger.logMessage("PushNotify", "返回到Launcher，弹出push");
                    // Reached only when neither dialog applies; the push module decides whether
                    // anything is actually shown.
                    PushUtils.tryPush(AppContext.get());

                }
            }

        }
    }

    /**
     * 判断是否回到桌面Launcher
     * MIUI launcher的判断 需要判断 com.miui.home
     */
    public boolean isLauncherTop(ComponentName current) {

        // On non-MIUI devices this always returns false, so the caller relies only on its
        // "launcher" substring test.
        if(!AppSettings.isMiui()){
            return false;
        }
        if (!current.getPackageName().equals("com.miui.home")) {
            return false;
        }
        ActivityManager am = (ActivityManager) CleanLiteApplication.context().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return false;
        // Only the top task is requested. Since Android 5.0 this call is restricted and may return
        // only the caller's own tasks, in which case the method returns false.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (null != runningTaskInfos && runningTaskInfos.size() > 0) {
            ComponentName cn = runningTaskInfos.get(0).topActivity;
            // For example, a top activity class named com.miui.home.launcher.Launcher contains
            // "launcher" and returns true.
            if (cn.getClassName().toLowerCase().contains("launcher"))
                return true;
        }
        return false;
    }

    @Override
    public void onPackageChanged(final String pkg, final String className) {
        // As the log text shows, pkg carries the broadcast action and className the affected
        // package name.
        Logger.trace("lanchuanke", "onPackageChanged action " + pkg + " pkgName " + className);
        if (pkg.equals("android.intent.action.PACKAGE_REMOVED")) {
            // Removals of packages whose names start with the hard-coded prefix are ignored
            // entirely.
            if (className.startsWith("com.talrobex.clean.lite")) {
                return;
            }
            // The label is fetched before the loader's cache and info for the package are cleared
            // below.
            String label = AppIconLoader.getInstance().getLabel(className);
            OutsideScanManager.getInstance().onAppRemoved(label);

            AppIconLoader.getInstance().clearAppCache(className);

            // The removed package is dropped from the locked list and reported to the whitelist
            // manager in the same pass.
            LockedAppManager.getInstance().removeLockedApp(className);
            WhitelistManager.getInstance().notifyWhitelist(className);

            AppIconLoader.getInstance().removeAppInfo(className);
        } else if (pkg.equals("android.intent.action.PACKAGE_ADDED")) {
            AppIconLoader.getInstance().onPackageAdded(className);

            Logger.logMessage("lanchuanke", "new install pkg=" + className);

            // AppLock 新安装应用推送
            if (AppLockDataManager.getInstance().isRemindNewApp() &&
                    SettingsStore.isNewInstallAppLockEnabled() &&
                    LockedAppManager.getInstance().isLockable(className) &&
                    !LockedAppManager.getInstance().isLocked(className) &&
                    (!TextUtils.isEmpty(AppLockDataManager.getInstance().getPatternPwd()) ||
                            !TextUtils.isEmpty(AppLockDataManager.getInstance().getNumberPwd())) &&
                //控制锁开关
                    AppLockContentProvider.getSwitchStatus() == 1
                    ) {
                // The suggestion is pushed only when six conditions all hold: reminders are
                // enabled, the feature setting is on, the app is lockable, the app is not already
                // locked, a password exists, and the lock switch is 1.
                PushUtils.pushCondition(new InstallLockPush(className));
            }
        } else if (pkg.equals("android.intent.action.PACKAGE_FULLY_REMOVED")) {
            //云控制检测 卸载残留开关是否为关闭
            if(!PushSettings.isUninstallDialogEnabled()){
                Logger.log("Uninstall", "云控卸载残留开关为关");
            } else {
                //判断时间间隔，<5分钟不弹出卸载残留
                if(System.currentTimeMillis()-SettingsStore.getLastUninstallDialogShowTime()
                        < TimeUnit.MINUTES.toMillis(5)) {
                    // The interval is measured from the last display. For example, 3 minutes later
                    // gives 180000 ms, which is under 300000 ms, so the dialog is skipped; at 6
                    // minutes it is shown.
                    Logger.log("Uninstall", "间隔时间内，不弹出卸载残留");
                } else {
                    // The removed package name goes into the dialog intent.
                    Intent i = OutsideDialogActivity.createIntent(AppContext
                            .get(), className, 4);
                    // 弹出卸载残留弹窗
                    PendingIntent pendingIntent = PendingIntent
                            .getActivity(AppContext
                                            .get(), 0,
                                    i,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // replaces its extras, so the latest package name is the one delivered.
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        // 发送失败时直接启动
                        AppContext.get().startActivity(i);
                    }
                    // The time is stored only after a launch attempt; this is the value the
                    // five-minute check above compares against.
                    SettingsStore.setLastUninstallDialogShowTime(System.currentTimeMillis());
                    ReportDispatcher.getInstance().reportEventFlag("dialog_recommend",
                            "dialog_residual_show", false);
                }
            }

        }
    }

    @Override
    public void onScreenChanged(final String on) {
        Logger.trace("lanchuanke", "onScreenChanged " + on);
        // Unlike component switches, screen changes are forwarded without checking the password or
        // the lock switch.
        OtherAppLockManager.getInstance().onScreenChanged(on);
    }

    @Override
    public void onServiceStarted(final String className, final boolean startSuccess) {
        // Only logs the service name and whether it started.
        Logger.trace("lanchuanke", "+++onStartService " + className + " pullLive " + startSuccess);

    }
}
