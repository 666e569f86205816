package notify.manager;

import android.service.notification.StatusBarNotification;

import notification.listener.NotificationListener2;
import notify.service.NotificationMonitor;

public class NotificationCleanerFactory {
    public static NotificationListener2 instance;

    /**
     * Synchronized on the class so concurrent first calls create only one implementation.
     */
    public synchronized static NotificationListener2 createInstance() {
        if (instance == null) {
            instance = new NotificationCleanerImpl();
        }
        return instance;
    }

    /**
     * Every method forwards to NotificationMonitor; this class holds no state of its own.
     */
    public static class NotificationCleanerImpl implements NotificationListener2 {
        public NotificationCleanerImpl() {
        }

        @Override
        public void removeNotifications(StatusBarNotification[] cmds) {
            NotificationMonitor.getInstance().onNotificationsPosted(cmds);
        }

        @Override
        public boolean isEnabled() {
            return NotificationMonitor.isSupported();
        }

        @Override
        public boolean isCategoryEnabled(int categoryEnum) {
            // The category value is passed unchanged to isOngoingFlag.
            return NotificationMonitor.isOngoingFlag(categoryEnum);
        }

        @Override
        public boolean isNotificationRemovable(StatusBarNotification notification) {
            return NotificationMonitor.getInstance().onNotificationPosted(notification);
        }
    }
}
