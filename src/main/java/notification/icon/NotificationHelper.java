/*
 * Checks whether this app's notification listener is granted, switched on and running, and opens
 * the system screen where the grant is made. isEnabled needs both the system grant and an in-app
 * manual flag. requestRebind starts the listener service and then disables and re-enables its
 * component to make the system bind it again. Every check uses the application context from
 * AppContext; only openListenerSettings takes a caller's context.
 */
package notification.icon;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import app.util.AppContext;

import com.talrobex.clean.lite.work.notification.NotificationServiceConfigManager;
import com.talrobex.clean.lite.work.notification.core.NotificationListener;

import app.common.log.Logger;

import java.util.List;
import java.util.Set;

public class NotificationHelper {
    /**
     * 打开监听通知的设置页面
     *
     * @param context 上下文环境
     */
    public static void openListenerSettings(Context context) {
        // The screen opened depends on the API level chosen in createSettingsIntent.
        context.startActivity(createSettingsIntent());
    }

    /**
     * 有通知访问权限，并且开关打开
     *
     * @return true - 启用，false - 没有启用
     */
    public static boolean isEnabled() {
        return isListenerEnabled() && NotificationServiceConfigManager.hasEnabledManually();
    }

    /**
     * 系统权限是否启用
     *
     * @return android系统中通知访问权限是否启用
     */
    public static boolean isListenerEnabled() {
        // The grant is read from the set of package names the system lists as enabled listeners;
        // any exception counts as not enabled.
        try {
            Set<String> pkgNameSet = NotificationManagerCompat.getEnabledListenerPackages(AppContext.getContext());
            if (pkgNameSet.contains(AppContext.getContext().getPackageName())) return true;
        } catch (Exception x) {
            x.printStackTrace();
        }

        return false;
    }

    /**
     * 当前监听服务是否在运行
     */
    public static boolean isListenerRunning() {
        ComponentName cn = new ComponentName(AppContext.getContext(), NotificationListener.class);
        ActivityManager mActivityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        boolean isRunning = false;
        if (mActivityManager != null) {
            // A service counts as running only when it is the listener component and lives in this
            // app's own process id.
            List<ActivityManager.RunningServiceInfo> serviceList = mActivityManager.getRunningServices(Integer.MAX_VALUE);
            if (serviceList != null) {
                serviceList.isEmpty();
            }

            for (ActivityManager.RunningServiceInfo service : serviceList) {
                if (service.service.equals(cn) && service.pid == android.os.Process.myPid()) {
                    isRunning = true;
                }
            }
        }

        Logger.info("NotificationHelper", "isRunning " + isRunning);
        return isRunning;
    }

    /**
     * 重新绑定服务
     */
    public static void requestRebind() {
        Logger.info("NotificationHelper", "requestRebind");
        Intent runIntent = new Intent(AppContext.getContext(), NotificationListener.class);
        try {
            // Starting the service can throw, for example under background start limits; the error
            // is only logged, and the component toggle below still runs.
            AppContext.getContext().startService(runIntent);
        } catch (Exception e) {
            Logger.error("NotificationHelper", e);
        }

        ComponentName thisComponentName = new ComponentName(AppContext.getContext(), NotificationListener.class);
        PackageManager pm = AppContext.getContext().getPackageManager();
        // Disabling and then enabling with DONT_KILL_APP keeps the process alive while the system
        // drops and re-binds the listener. The order matters, because a component left disabled
        // cannot be bound.
        pm.setComponentEnabledSetting(thisComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(thisComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * android系统通知访问权限开启界面的intent
     *
     * @return android系统通知访问权限开启界面的intent
     */
    @NonNull
    public static Intent createSettingsIntent() {
        Intent settingsIntent;
        // The notification listener settings action exists from API 18; older versions open
        // accessibility settings instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        } else {
            settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }

        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return settingsIntent;
    }

}
