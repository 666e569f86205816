package com.talrobex.superlock.lib.core.service;

import android.content.Context;
import android.content.Intent;

import com.talrobex.clean.lite.service.CleanLiteService;

/**
 * The lock module's way into the foreground-app monitor. CleanLiteService hosts the monitor
 * (com.talrobex.clean.lite.service.monitor.AppMonitor); both calls wake that service, with the
 * reason in "wake_msg".
 */
public class AppMonitor {

    /**
     * Wakes the service; a start without a status starts the monitor if it is not running.
     */
    public static void wakeWithMessage(Context context, String wakeMsg) {
        CleanLiteService.wakeService(context, wakeMsg);
    }

    /**
     * Wakes the service and switches the monitor: -1 pause, 0 start, 1 resume.
     */
    public static void wakeWithStatus(Context context, String wakeMsg, int status) {
        Intent intent = CleanLiteService.createIntent(context, wakeMsg, false);
        intent.putExtra("key_switch_monitor_status", status);
        CleanLiteService.startForegroundService(context, intent);
    }
}
