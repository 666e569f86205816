/*
 * Builds the trash-cleanup notification, which shows once the configured interval in minutes has
 * passed since the last trash cleanup. Its message quotes the push size threshold rather than a
 * measured junk size. Its intent opens the trash-cleanup screen marked as coming from a push.
 */
package com.talrobex.clean.lite.work.push.info;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.TrashClearActivity;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import app.common.log.Logger;
import app.push.settings.PushSettings;
import app.util.AppContext;
import app.util.SettingsStore;

import java.util.concurrent.TimeUnit;

/**
 * 垃圾清理push
 */
public class TrashCleanNotifyInfo extends BaseNotifyInfo {

    @Override
    public String getContentText() {
        // The threshold is treated as a megabyte count and scaled by 1024 twice to get bytes for
        // formatTrashSize. The long literals keep the product from overflowing int, so a threshold
        // of 100 becomes 104857600.
        long trashThreshold = PushSettings.getTrashThreshold() * 1024L * 1024L;
        String size = FormatUtils.formatTrashSize(trashThreshold);
        return AppContext.get().getString(R.string.trash_push_tip, size);
    }

    @Override
    public String getTitleText() {
        return AppContext.get().getString(R.string.trash_clean_tip);
    }

    @Override
    public boolean shouldShow() {
        // 本次清理距离上次清理是否在间隔时间内
        long lastCleanTime = SettingsStore.getLastCleanTrashTime();
        long diffTime = System.currentTimeMillis() - lastCleanTime;
        // With an interval of 60 minutes and the last cleanup 45 minutes ago, diffTime is 2700000
        // ms, below 3600000, so no push is shown.
        if (diffTime < TimeUnit.MINUTES.toMillis(SettingsStore.getTrashCleanIntervalMinutes())) {
            Logger.logMessage("垃圾清理时间间隔过短，不弹出push");
            return false;
        }
        return true;
    }

    @Override
    public Intent getIntent() {
        return TrashClearActivity.createIntent(AppContext.get(), "from_push");
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getIconRes() {
        return R.drawable.push_clean_icon;
    }

    @Override
    public String getTagPrefix() {
        return "push_clean_";
    }

    public TrashCleanNotifyInfo() {
    }

    public TrashCleanNotifyInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<TrashCleanNotifyInfo> CREATOR = new Parcelable.Creator<TrashCleanNotifyInfo>() {
        @Override
        public TrashCleanNotifyInfo createFromParcel(Parcel source) {
            return new TrashCleanNotifyInfo(source);
        }

        @Override
        public TrashCleanNotifyInfo[] newArray(int size) {
            return new TrashCleanNotifyInfo[size];
        }
    };
}
