/*
 * Builds the power-saving notification, which fires when at least ten killable apps are running.
 * shouldShow counts them through the process scanner and stores the count, and getContentText then
 * puts that count in the message. The text is therefore only current after shouldShow has run. The
 * count is also written to and read from a Parcel, so a parceled copy keeps it.
 */
package com.talrobex.clean.lite.work.push.info;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.PowerSavingActivity;

import app.common.log.Logger;
import app.clean.scan2.ProcessScanner;
import app.util.AppContext;

/**
 * 省电push
 */
public class PowerNotifyInfo extends BaseNotifyInfo {

    /**
     * Stays 0 until shouldShow or the Parcel constructor sets it.
     */
    public int runningAppCount = 0;

    public PowerNotifyInfo() {
    }

    @Override
    public String getContentText() {
        return AppContext.get().getString(R.string.battery_push_tip, String.valueOf(runningAppCount));
    }

    @Override
    public String getTitleText() {
        return AppContext.get().getString(R.string.clean_tips);
    }

    @Override
    public boolean shouldShow() {
        runningAppCount = ProcessScanner.getKillableApps().size();
        Logger.log("PushNotify", "正在运行应用个数：" + runningAppCount);
        // Nine killable apps return false; ten or more return true.
        return runningAppCount >= 10;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public Intent getIntent() {
        Intent intent = PowerSavingActivity.createIntent(AppContext.get(), "from_push");
        // CLEAR_TOP makes Android clear the activities above an existing power-saving screen in
        // the task instead of stacking a new copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public int getIconRes() {
        return R.drawable.push_power_icon;
    }

    @Override
    public String getTagPrefix() {
        return "push_battery_";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.runningAppCount);
    }

    public PowerNotifyInfo(Parcel in) {
        this.runningAppCount = in.readInt();
    }

    public static final Parcelable.Creator<PowerNotifyInfo> CREATOR = new Parcelable.Creator<PowerNotifyInfo>() {
        @Override
        public PowerNotifyInfo createFromParcel(Parcel source) {
            return new PowerNotifyInfo(source);
        }

        @Override
        public PowerNotifyInfo[] newArray(int size) {
            return new PowerNotifyInfo[size];
        }
    };
}
