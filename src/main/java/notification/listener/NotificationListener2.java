/*
 * Abstracts notification cleaning: enabled and category checks, per-notification removability, and
 * removing a batch.
 */
package notification.listener;

import android.service.notification.StatusBarNotification;

public interface NotificationListener2 {
    boolean isEnabled();

    boolean isCategoryEnabled(int categoryEnum);

    boolean isNotificationRemovable(StatusBarNotification notification);

    void removeNotifications(StatusBarNotification[] cmds);
}
