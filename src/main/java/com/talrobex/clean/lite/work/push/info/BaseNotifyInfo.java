package com.talrobex.clean.lite.work.push.info;

import android.os.Parcel;

/**
 * Superclass of the push and lock-screen messages. The subclasses give the texts, the gate, the
 * target, the icon and the tag of IPushCondition; what they leave out is filled in here.
 */
public abstract class BaseNotifyInfo implements IPushCondition {

    public BaseNotifyInfo() {
    }

    /**
     * Nothing is parcelled here; subclasses with state write and read it themselves.
     */
    public BaseNotifyInfo(Parcel in) {
    }

    /**
     * Push messages use their title text as the title; the lock-screen messages have their own.
     */
    @Override
    public CharSequence getTitle() {
        return getTitleText();
    }

    /**
     * 0 picks the clean banner in ImitateNotificationActivity.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * 0 picks the down layout of the notification (1 the window layout, 2 the right one).
     */
    @Override
    public int getLayoutStyle() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
