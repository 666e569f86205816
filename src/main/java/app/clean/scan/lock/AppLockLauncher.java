/*
 * Sends callers into the app-lock feature by choosing a screen from two stored flags.
 * launchAppLock and launchAppLockFrom first wake the monitor service when the content provider's
 * switch status is 1, then both call openAppLock. openAppLock checks whether the intro flow has
 * finished and whether a password exists. While the intro is unfinished, an installed external
 * package that answers the start action is opened in place of the local intro screen. Once both
 * flags are set, the main screen is not started directly but handed to AppLockManager.lock.
 */
package app.clean.scan.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talrobex.clean.lite.ui.activity.lock.AppLockCreateForInitActivity;
import com.talrobex.clean.lite.ui.activity.lock.AppLockInitActivity;
import com.talrobex.clean.lite.ui.activity.lock.AppLockMainActivity;
import com.talrobex.superlock.lib.core.data.AppLockContentProvider;
import com.talrobex.superlock.lib.core.service.AppMonitor;

import app.lock.config.LockPrefs;
import app.util.PackageHelper;
import app.lock.config.LaunchParams;
import app.lock2.AppLockManager;

/**
 * 统一启动应用锁的工具类
 */
public class AppLockLauncher {

    /**
     * 启动创建密码的页面
     * @param activity 启动页面
     * @param fromPkg 通过哪个应用进应用锁的
     */
    public static void startCreateForInit(Activity activity, String fromPkg) {
        AppLockCreateForInitActivity.start(activity, fromPkg);
    }

    /**
     * 启动应用锁
     * @param activity 当前页面
     */
    public static void launchAppLock(Activity activity) {
        // The service is woken only when the switch status is exactly 1, but the lock screen is
        // opened in either case.
        if (AppLockContentProvider.getSwitchStatus() == 1) {
            AppMonitor.wakeWithMessage(activity, "waked_by_splash_activity_start_service");
        }
        // An empty fromPkg means no source app, and openAppLock passes it on unchanged.
        openAppLock(activity, "");
    }



    /**
     * 启动应用锁
     * @param activity 当前页面
     * @param fromPkg 通过哪个应用进应用锁的
     */
    public static void launchAppLockFrom(Activity activity, String fromPkg) {
        // Same wake step as launchAppLock; only the source package passed on differs.
        if (AppLockContentProvider.getSwitchStatus() == 1) {
            AppMonitor.wakeWithMessage(activity, "waked_by_splash_activity_start_service");
        }
        openAppLock(activity, fromPkg);
    }

    /**
     * Decision order: intro unfinished leads to the external lock activity if it resolves, else
     * AppLockInitActivity. Intro finished with a password leads to startAppLockMain, and without
     * one to password creation. fromPkg is ignored on both intro paths.
     */
    public static void openAppLock(Activity activity, String fromPkg) {
        if (!LockPrefs.isAppInitFinished()) {
            // 如果引导未完成，跳到相应引导页面
            if (PackageHelper.isAppInstalled("com.talrobex.superlock")) {
                // 如果安全锁存在，尝试直接拉起安全锁
                Intent superLockIntent = new Intent("com.talrobex.superlock.action.start.app");
                superLockIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // resolveActivity with MATCH_DEFAULT_ONLY confirms some activity accepts this
                // action with CATEGORY_DEFAULT. Without it, a package that is installed but
                // exposes no such activity would make startActivity throw
                // ActivityNotFoundException.
                if (activity.getPackageManager().resolveActivity(superLockIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    // 如果安全锁存在，则直接拉起安全锁
                    activity.startActivity(superLockIntent);
                } else {
                    // 如果安全锁不存在，则跳到引导页开始引导
                    startInitActivity(activity);
                }
            } else {
                // 全新引导
                startInitActivity(activity);
            }
        } else {
            // 如果引导已经完成，而且密码已经存在，则直接进应用列表页面
            if (LockPrefs.isPwdInitFinished()) {
                startAppLockMain(activity, fromPkg);
            } else {
                // 进入创建密码的地方
                startCreateForInit(activity, fromPkg);
            }
        }
    }

    public static void startInitActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AppLockInitActivity.class));
    }

    public static void startAppLockMain(Activity activity, String fromPkg) {
        // The main-screen intent, carrying fromPkg, is wrapped in LaunchParams together with a
        // package name and two boolean flags. AppLockManager.lock then decides how it is shown,
        // instead of this class starting it.
        LaunchParams launchParams = LaunchParams.create(AppLockMainActivity.getIntent(activity, fromPkg), "com.talrobex.clean.lite", false,true);
        AppLockManager.getInstance().lock(activity, launchParams);
    }

}
