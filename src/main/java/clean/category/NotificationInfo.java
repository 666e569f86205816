/*
 * Holds one notification with its level, per-package count and dismissible flag.
 */
package clean.category;

import android.app.Notification;

public class NotificationInfo {
    public Notification notification;

    public int level;
    public int count;//同一包名下的 通知条数
    public boolean dismissible;
}
