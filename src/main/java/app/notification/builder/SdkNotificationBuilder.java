/*
 * Returns a bare Notification below API 25 (N_MR1), since both version checks give the same
 * result, and the daemon notification from there up.
 */
package app.notification.builder;

import android.app.Notification;
import android.os.Build;

import app.notification.NotificationBuilders;

public class SdkNotificationBuilder {

    public Notification createNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new Notification();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return new Notification();
        }
        return NotificationBuilders.buildDaemonNotification();
    }
}
