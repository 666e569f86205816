/*
 * Builds the duplicate-file cleanup notification with fixed text and an intent to the
 * duplicate-file screen marked as coming from a push. shouldShow requires two gaps to have passed:
 * one since the duplicate cleanup was last used, and one since this notification last appeared.
 * Both limits are read from PushSettings.
 */
package com.talrobex.clean.lite.work.push.info;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.DuplicateFileCleanActivity;

import app.common.log.Logger;
import app.push.settings.PushSettings;
import app.util.AppContext;
import app.util.SettingsStore;

/**
 * 重复文件清理
 */
public class DuplicateFileNotifyInfo extends BaseNotifyInfo {

    @Override
    public String getContentText() {
        return AppContext.get().getString(R.string.duplicate_file_push_tip);
    }

    @Override
    public String getTitleText() {
        return AppContext.get().getString(R.string.clean_tips);
    }

    @Override
    public boolean shouldShow() {
        long timeDiff = System.currentTimeMillis() - SettingsStore.getLastCleanDuplicateFileTime();
        // The interval is compared directly to a millisecond difference, so it must already be in
        // milliseconds. No minute conversion happens here, unlike the TimeUnit-based checks of the
        // other notifications.
        if (timeDiff < PushSettings.getDuplicatePushInterval()) {
            Logger.log("PushNotify", "距离上次使用功能时间差小于云控时间，不弹出重复文件push");
            return false;
        }

        // Id 7 equals getType, so this measures the time since this notification's own last push
        // against a separate interval.
        if (System.currentTimeMillis() - PushSettings.getLastPushTimeWithId(7) < PushSettings.getDuplicateUnusePushInterval()) {
            Logger.log("PushNotify", "距离上次Push时间差小于云控时间，不弹出重复文件push");
            return false;
        }
        return true;
    }

    @Override
    public Intent getIntent() {
        return DuplicateFileCleanActivity.createIntent(AppContext.get(), "from_push");
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public int getIconRes() {
        return R.drawable.push_duplicate_file_icon;
    }

    @Override
    public String getTagPrefix() {
        return "push_duplicate_file_";
    }

    public DuplicateFileNotifyInfo() {
    }

    public DuplicateFileNotifyInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DuplicateFileNotifyInfo> CREATOR = new Parcelable.Creator<DuplicateFileNotifyInfo>() {
        @Override
        public DuplicateFileNotifyInfo createFromParcel(Parcel source) {
            return new DuplicateFileNotifyInfo(source);
        }

        @Override
        public DuplicateFileNotifyInfo[] newArray(int size) {
            return new DuplicateFileNotifyInfo[size];
        }
    };
}
