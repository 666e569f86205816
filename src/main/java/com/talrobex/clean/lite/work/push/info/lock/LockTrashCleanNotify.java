/*
 * Builds the lock-screen reminder that offers trash cleaning. The text shows the size set in the
 * tip config, taken as megabytes and formatted, not an amount measured on the device. shouldShow
 * first requires the configured minutes since the last trash clean, then the clean-tip switch in
 * that config, and logs why when either fails. The parcel carries no fields, so an instance
 * rebuilt from it matches a new one.
 */
package com.talrobex.clean.lite.work.push.info.lock;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.TrashClearActivity;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import app.lock.tip.TipConfig;
import app.util.AppContext;
import app.util.SettingsStore;
import app.clean.scan.lock.LockNotificationView.LockNotificationConfig;
import app.common.log.Logger;

import java.util.concurrent.TimeUnit;

/**
 * 垃圾清理提醒
 */

public class LockTrashCleanNotify extends LockNotifyInfo {
    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.lock_screen_clean_trash);
    }

    @Override
    public String getContentText() {
        TipConfig config = LockNotificationConfig.getConfig();
        // cleanTipSize is treated as megabytes, so 200 becomes 209,715,200 bytes, and the L suffix
        // keeps the product in long; a missing config shows a size of 0.
        long trashSize = config == null ? 0L : config.cleanTipSize * 1024L * 1024L;
        String size = FormatUtils.formatTrashSize(trashSize);
        return AppContext.getContext().getString(R.string.notification_bar_trash_clean, size);
    }

    @Override
    public String getTitleText() {
        return AppContext.getContext().getString(2131755596);
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_notice_trash;
    }

    @Override
    public int getType() {
        // Type 1 tells this reminder apart from the other lock reminders.
        return 1;
    }

    @Override
    public boolean shouldShow() {
        long lastCleanTIme = SettingsStore.getLastCleanTrashTime();
        long interval = System.currentTimeMillis() - lastCleanTIme;
        int cleanTrashInterval = SettingsStore.getTrashCleanIntervalMinutes();
        // With an interval setting of 60 minutes the limit is 3,600,000 ms, so a clean 30 minutes
        // ago returns false before the config is read.
        if (interval < TimeUnit.MINUTES.toMillis(cleanTrashInterval)) {
            Logger.log("LockNotification", "垃圾清理时间间隔过短，不弹出push");
            return false;
        }

        TipConfig config = LockNotificationConfig.getConfig();
        // A missing config counts the same as a switch that is off.
        if (config != null && config.cleanTipStatus) {
            return true;
        }
        Logger.log("LockNotification", "垃圾清理提示开关为关");
        return false;
    }

    @Override
    public Intent getIntent() {
        return TrashClearActivity.createIntent(AppContext.getContext(), "from_lock_notification");
    }

    @Override
    public int getLargeIconRes() {
        return R.drawable.lock_clean_notice_icon_small;
    }

    @Override
    public String getTagPrefix() {
        return "lock_msg_clean_";
    }

    /**
     * Rebuilds through the parcel constructor, which reads nothing, matching the empty
     * writeToParcel.
     */
    public static final Parcelable.Creator<LockTrashCleanNotify> CREATOR = new Parcelable.Creator<LockTrashCleanNotify>() {
        @Override
        public LockTrashCleanNotify createFromParcel(Parcel in) {
            return new LockTrashCleanNotify(in);
        }

        @Override
        public LockTrashCleanNotify[] newArray(int size) {
            return new LockTrashCleanNotify[size];
        }
    };

    public LockTrashCleanNotify(Parcel in) {
    }

    public LockTrashCleanNotify() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing; any new field must be written here and read in the Parcel constructor in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
