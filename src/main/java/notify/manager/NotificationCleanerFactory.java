/*
 * Lazily creates one NotificationListener2 under the class lock and returns it on every call. The
 * implementation forwards each interface method to a differently named method of the app-level
 * class that has the same simple name, some of them static and some through its getInstance.
 */
package notify.manager;

import android.service.notification.StatusBarNotification;

import notification.listener.NotificationListener2;

public class NotificationCleanerFactory {
    public static NotificationListener2 instance;

    public synchronized static NotificationListener2 createInstance() {
        if (instance == null) {
            instance = new NotificationCleanerImpl();
        }
        return instance;
    }

    /**
     * Every method forwards to app.notification.listener.NotificationListener2; this class holds
     * no state of its own.
     */
    public static class NotificationCleanerImpl implements NotificationListener2 {
        public NotificationCleanerImpl() {
        }

        @Override
        public void removeNotifications(StatusBarNotification[] cmds) {
            // Passes the array on unchanged to onNotificationsPosted.
            app.notification.listener.NotificationListener2.getInstance().onNotificationsPosted(cmds);
        }

        @Override
        public boolean isEnabled() {
            return app.notification.listener.NotificationListener2.isSupported();
        }

        @Override
        public boolean isCategoryEnabled(int categoryEnum) {
            // The category value is handed to isOngoingFlag as it is.
            return app.notification.listener.NotificationListener2.isOngoingFlag(categoryEnum);
        }

        @Override
        public boolean isNotificationRemovable(StatusBarNotification notification) {
            // Whether a notification is removable is whatever onNotificationPosted returns for it.
            return app.notification.listener.NotificationListener2.getInstance().onNotificationPosted(notification);
        }
    }
}
