/*
 * Builds the lock-screen power-saving reminder. shouldShow counts killable apps through
 * ProcessScanner, stores the count in appCount and allows the reminder at ten or more, while
 * getContentText puts that stored count in the text. shouldShow must therefore run before the text
 * is built. appCount is the only field that goes into the parcel, so an instance rebuilt from it
 * keeps the count already scanned.
 */
package com.talrobex.clean.lite.work.push.info.lock;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.PowerSavingActivity;

import app.util.AppContext;
import app.clean.scan2.ProcessScanner;
import app.common.log.Logger;

public class LockPowerSaveNotify extends LockNotifyInfo {

    /**
     * Filled only by shouldShow, so getContentText shows 0 unless shouldShow ran first on this
     * instance.
     */
    public int appCount = 0;
    @Override
    public int getType() {
        // Type 5 tells this reminder apart from the other lock reminders.
        return 5;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_lock_notice_power_save;
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.lock_power_save_title);
    }

    @Override
    public String getContentText() {
        // Uses the stored count and runs no new scan, so it reports the apps seen by the last
        // shouldShow call.
        return AppContext.getContext().getString(R.string.lock_power_save_content, String.valueOf(appCount));
    }

    @Override
    public String getTitleText() {
        return AppContext.getContext().getString(R.string.auto_now);
    }

    @Override
    public int getLargeIconRes() {
        return R.drawable.icon_lock_notice_power_save;
    }

    @Override
    public String getTagPrefix() {
        return "lock_msg_power_save_";
    }

    @Override
    public boolean shouldShow() {
        // Side effect: stores the count that getContentText later puts in the text.
        appCount = ProcessScanner.getKillableApps().size();

        Logger.log("PushNotify", "正在运行应用个数：" + appCount);

        // The cutoff is ten apps: 9 returns false and 10 returns true.
        if(appCount >= 10) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single int written here is read back first by the Parcel constructor, so the write
        // and read order must stay matched.
        dest.writeInt(appCount);
    }

    @Override
    public Intent getIntent() {
        Intent intent = PowerSavingActivity.createIntent(AppContext.getContext(), "from_lock_notification");
        // CLEAR_TOP finishes activities above an existing instance of the target in the task
        // rather than stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static final Parcelable.Creator<LockPowerSaveNotify> CREATOR = new Parcelable.Creator<LockPowerSaveNotify>() {

        @Override
        public LockPowerSaveNotify createFromParcel(Parcel in) {
            return new LockPowerSaveNotify(in);
        }

        @Override
        public LockPowerSaveNotify[] newArray(int size) {
            return new LockPowerSaveNotify[size];
        }
    };

    public LockPowerSaveNotify(Parcel in) {
        // Restores the count written by writeToParcel, so getContentText works without running
        // shouldShow again.
        this.appCount = in.readInt();
    }

    public LockPowerSaveNotify() {

    }
}
