package com.talrobex.clean.lite.work.notification.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.work.notification.model.NotificationCancelModel;

import app.notification.listener.NotificationController;
import app.notification.listener.NotificationListener2;
import notify.manager.NotificationCleanerHolder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The system's notification listener. Posted notifications go to NotificationListener2 (through
 * NotificationCleanerHolder), which filters and records them and asks back, by the broadcast
 * "action_cancel_notification", to take each recorded one off the status bar.
 */
public class NotificationListener extends NotificationListenerService {
    public static final String PERMISSION = "com.talrobex.clean.lite.notification.permission.COMMON";

    /**
     * Keys this listener cancelled itself; their removal is not handed on.
     */
    public final Set<String> cancelledKeys = Collections.synchronizedSet(new HashSet<String>());

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_cancel_notification".equals(intent.getAction())) {
                intent.setExtrasClassLoader(NotificationCancelModel.class.getClassLoader());
                cancel((NotificationCancelModel) intent.getParcelableExtra("key_notification_extra"));
            } else if ("action_enable_notification".equals(intent.getAction())) {
                // Turning the cleaner on sweeps what is already in the status bar.
                if (intent.getBooleanExtra("key_enable_notification", false)) {
                    collectActiveNotifications();
                }
                NotificationController.getInstance().refreshNotification();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("action_cancel_notification");
        filter.addAction("action_enable_notification");
        ContextCompat.registerReceiver(this, receiver, filter, PERMISSION, null, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        collectActiveNotifications();
    }

    public final void collectActiveNotifications() {
        try {
            NotificationCleanerHolder.getInstance().removeNotifications(getActiveNotifications());
        } catch (Exception e) {
            // Not bound (yet): nothing to collect.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null || sbn.getNotification() == null) {
            return;
        }
        // Ongoing and no-clear notifications stay where they are.
        if (!NotificationCleanerHolder.getInstance().isCategoryEnabled(sbn.getNotification().flags)) {
            NotificationCleanerHolder.getInstance().isNotificationRemovable(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null || cancelledKeys.remove(sbn.getKey())) {
            return;
        }
        // Removed by its app or the user: the package's collected entries go too.
        NotificationListener2 listener2 = NotificationListener2.getInstance();
        listener2.handler.obtainMessage(3, sbn.getPackageName()).sendToTarget();
    }

    public final void cancel(NotificationCancelModel model) {
        if (model == null) {
            return;
        }
        try {
            if (model.key != null) {
                cancelledKeys.add(model.key);
                cancelNotification(model.key);
            } else {
                cancelNotification(model.packageName, model.tag, model.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
