package com.talrobex.clean.lite.work.notification.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names one status bar notification for the listener to cancel; sent with the broadcast
 * "action_cancel_notification" under "key_notification_extra". The key is used where it is set,
 * otherwise package, tag and id.
 */
public class NotificationCancelModel implements Parcelable {
    public String key;
    public int id;
    public String packageName;
    public String tag;

    public NotificationCancelModel() {
    }

    protected NotificationCancelModel(Parcel in) {
        key = in.readString();
        id = in.readInt();
        packageName = in.readString();
        tag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(id);
        dest.writeString(packageName);
        dest.writeString(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationCancelModel> CREATOR = new Creator<NotificationCancelModel>() {
        @Override
        public NotificationCancelModel createFromParcel(Parcel in) {
            return new NotificationCancelModel(in);
        }

        @Override
        public NotificationCancelModel[] newArray(int size) {
            return new NotificationCancelModel[size];
        }
    };
}
