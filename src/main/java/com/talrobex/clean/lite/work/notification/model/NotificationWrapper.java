package com.talrobex.clean.lite.work.notification.model;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/**
 * One collected notification as the cleaner list shows it. Two wrappers are equal when they
 * carry the same status bar key, so a repost of the same notification replaces its entry.
 */
public class NotificationWrapper implements Parcelable {
    public String key;
    public String packageName;
    public String title;
    public String text;
    public long time;
    public PendingIntent contentIntent;

    public NotificationWrapper(StatusBarNotification sbn) {
        key = sbn.getKey();
        packageName = sbn.getPackageName();
        time = sbn.getPostTime();
        Notification notification = sbn.getNotification();
        if (notification != null) {
            contentIntent = notification.contentIntent;
            Bundle extras = notification.extras;
            if (extras != null) {
                title = toText(extras.getCharSequence(Notification.EXTRA_TITLE));
                text = toText(extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            // Notifications without the text extras may still carry a ticker line.
            if (TextUtils.isEmpty(text)) {
                text = toText(notification.tickerText);
            }
        }
    }

    protected NotificationWrapper(Parcel in) {
        key = in.readString();
        packageName = in.readString();
        title = in.readString();
        text = in.readString();
        time = in.readLong();
        contentIntent = PendingIntent.readPendingIntentOrNullFromParcel(in);
    }

    private static String toText(CharSequence cs) {
        return cs == null ? null : cs.toString();
    }

    /**
     * A notification with neither title nor text has nothing to list.
     */
    public boolean isBlank() {
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(text);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NotificationWrapper && TextUtils.equals(key, ((NotificationWrapper) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeLong(time);
        PendingIntent.writePendingIntentOrNullToParcel(contentIntent, dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationWrapper> CREATOR = new Creator<NotificationWrapper>() {
        @Override
        public NotificationWrapper createFromParcel(Parcel in) {
            return new NotificationWrapper(in);
        }

        @Override
        public NotificationWrapper[] newArray(int size) {
            return new NotificationWrapper[size];
        }
    };
}
