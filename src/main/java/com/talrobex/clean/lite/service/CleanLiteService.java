package com.talrobex.clean.lite.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.service.monitor.AppMonitor;
import com.talrobex.clean.lite.service.monitor.DispatchContentProvider;
import com.talrobex.clean.lite.work.manager.PermanentNotificationMenuManager;

import app.notification.listener.NotificationController;
import app.statistics.ReportDispatcher;
import clean.category.NotificationInfo;

/**
 * The foreground "alive" service (process ":service"). It carries the resident notification,
 * runs the foreground-app monitor, hands package and screen changes to ServiceMonitor through
 * DispatchContentProvider and receives the toolbar clicks.
 */
public class CleanLiteService extends Service {
    public static final String KEY_WAKE_MSG = "wake_msg";
    public static final String KEY_WAKE_STATIS = "wake_statis";

    public AppMonitor appMonitor;
    public final PermanentNotificationMenuManager.MenuClickReceiver menuReceiver = new PermanentNotificationMenuManager.MenuClickReceiver();

    public final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getData() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_package_action", intent.getAction());
            bundle.putString("key_package_name", intent.getData().getSchemeSpecificPart());
            dispatch("android.action.service.package.changed", bundle);
        }
    };

    public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = new Bundle();
            bundle.putString("key_screen_status", intent.getAction());
            dispatch("android.action.service.screen.changed", bundle);
        }
    };

    public static Intent createIntent(Context context, String wakeMsg, boolean statis) {
        Intent intent = new Intent(context, CleanLiteService.class);
        intent.putExtra(KEY_WAKE_MSG, wakeMsg);
        intent.putExtra(KEY_WAKE_STATIS, statis);
        return intent;
    }

    /**
     * Start failures (such as a background start the system refuses) are only printed.
     */
    public static void startForegroundService(Context context, Intent intent) {
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts (or reaches) the service; from names the caller, statis asks for the wake to be
     * reported.
     */
    public static void restartForeground(Context context, String from, boolean statis) {
        startForegroundService(context, createIntent(context, from, statis));
    }

    public static void wakeService(Context context, String wakeMsg) {
        restartForeground(context, wakeMsg, true);
    }

    /**
     * Every start command chooses the resident notification's slots again.
     */
    public static void restartService(Context context) {
        startForegroundService(context, new Intent(context, CleanLiteService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showResidentNotification();
        appMonitor = new AppMonitor(this);
        appMonitor.onServiceCreate(this);

        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        packageFilter.addDataScheme("package");
        ContextCompat.registerReceiver(this, packageReceiver, packageFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        ContextCompat.registerReceiver(this, screenReceiver, screenFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter menuFilter = new IntentFilter(PermanentNotificationMenuManager.ACTION_TOOLBAR_CLICK);
        menuFilter.addAction(PermanentNotificationMenuManager.ACTION_CLEAN_CLICK);
        ContextCompat.registerReceiver(this, menuReceiver, menuFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showResidentNotification();
        String wakeMsg = intent == null ? null : intent.getStringExtra(KEY_WAKE_MSG);
        if (!TextUtils.isEmpty(wakeMsg)) {
            boolean statis = intent.getBooleanExtra(KEY_WAKE_STATIS, false);
            if (statis) {
                ReportDispatcher.getInstance().reportEventFlag("service_alive", wakeMsg, false);
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_alive_from", wakeMsg);
            bundle.putBoolean("key_pull_live", statis);
            dispatch("android.action.service.start", bundle);
        }
        // A "key_switch_monitor_status" extra pauses (-1), starts (0) or resumes (1) the monitor.
        return appMonitor.onServiceStart(this, intent, flags, startId);
    }

    /**
     * The main slot (toolbar, notification count or daemon notification) is the foreground
     * notification; the toolbar slot carries the count beside the toolbar, or is taken away.
     */
    public final void showResidentNotification() {
        NotificationController controller = NotificationController.getInstance();
        NotificationInfo mainSlot = controller.getMainSlot();
        ServiceCompat.startForeground(this, mainSlot.count, mainSlot.notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        NotificationInfo toolbarSlot = controller.getToolbarSlot();
        if (toolbarSlot.dismissible) {
            controller.postNotification(toolbarSlot.notification, toolbarSlot.count);
        } else {
            controller.cancelNotification(toolbarSlot.count);
        }
    }

    public final void dispatch(String action, Bundle bundle) {
        bundle.putString("key_action", action);
        DispatchContentProvider.dispatchMessage(this, bundle);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(packageReceiver);
        unregisterReceiver(screenReceiver);
        unregisterReceiver(menuReceiver);
        appMonitor.onServiceDestroy(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
