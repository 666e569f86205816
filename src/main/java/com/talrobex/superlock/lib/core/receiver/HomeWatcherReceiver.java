package com.talrobex.superlock.lib.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lock2.LockFloatingManager;

/**
 * Registered by the floating lock for ACTION_CLOSE_SYSTEM_DIALOGS. Pressing home or opening the
 * recent apps leaves the locked app, so the floating lock and its menu are taken down.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            LockFloatingManager.getInstance().dismissMenu(context);
            LockFloatingManager.getInstance().removeLockView(context);
        }
    }
}
