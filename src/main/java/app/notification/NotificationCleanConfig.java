package app.notification;

import notification.icon.NotificationHelper;

/**
 * Whether the notification cleaner is on: listener access granted and the user's switch set.
 */
public class NotificationCleanConfig {
    public static boolean isEnabled() {
        return NotificationHelper.isEnabled();
    }
}
