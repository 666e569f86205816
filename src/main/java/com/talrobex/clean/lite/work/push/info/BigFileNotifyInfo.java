/*
 * Decides whether to raise the big-file cleanup notification and supplies its text, icon, tag
 * prefix and an intent that opens the big-file screen marked as coming from a push. shouldShow
 * runs four checks in order, and each one returns false with a log line as soon as it fails. It
 * reads only stored scan, reminder and push-history values. The object holds no fields, so it
 * parcels to nothing.
 */
package com.talrobex.clean.lite.work.push.info;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.BigFileClearActivity;

import app.common.log.Logger;
import app.push.settings.CleanType;
import app.push.settings.PushSettings;
import app.util.AppContext;
import app.util.SettingsStore;

import java.util.concurrent.TimeUnit;

/**
 * 大文件清理
 */
public class BigFileNotifyInfo extends BaseNotifyInfo implements Parcelable {

    @Override
    public String getContentText() {
        return AppContext.get().getString(R.string.big_file_push_tip);
    }

    @Override
    public String getTitleText() {
        return AppContext.get().getString(R.string.clean_tips);
    }

    @Override
    public boolean shouldShow() {
        // Suppresses the push when a big-file scan ran less than five minutes ago. With a scan 3
        // minutes back, timeDiff is 180000 ms, which is below 300000, so the result is false.
        long timeDiff = System.currentTimeMillis() - SettingsStore.getLastBigFileScanTime();
        if (timeDiff < TimeUnit.MINUTES.toMillis(5)) {
            Logger.log("PushNotify", "5分钟内使用过大文件清理");
            return false;
        }
        long size = SettingsStore.getLastBigFileScanSize();
        // A stored size of zero or less means the last scan found nothing to report, so the push
        // is skipped.
        if (size <= 0) {
            Logger.log("PushNotify", "没有扫描到大文件");
            return false;
        }

        if (PushSettings.getBoostRemindState(CleanType.BIG_FILE_CLEAN) == 0) {
            Logger.log("PushNotify", "big file 提醒关");
            return false;
        }

        // Uses 8, the same id that getType returns, so this measures the time since this
        // notification's own last push.
        if (System.currentTimeMillis() - PushSettings.getLastPushTimeWithId(8) < TimeUnit.MINUTES.toMillis(5)) {
            Logger.log("PushNotify", "距离上次Push时间差小于默认时间，不弹出重复文件push");
            return false;
        }
        return true;
    }

    @Override
    public Intent getIntent() {
        return BigFileClearActivity.createIntent(AppContext.get(), "from_push");
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public int getIconRes() {
        return R.drawable.push_big_file_icon;
    }

    @Override
    public String getTagPrefix() {
        return "push_big_file_";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public BigFileNotifyInfo() {
    }

    public BigFileNotifyInfo(Parcel in) {
    }

    public static final Parcelable.Creator<BigFileNotifyInfo> CREATOR = new Parcelable.Creator<BigFileNotifyInfo>() {
        @Override
        public BigFileNotifyInfo createFromParcel(Parcel source) {
            return new BigFileNotifyInfo(source);
        }

        @Override
        public BigFileNotifyInfo[] newArray(int size) {
            return new BigFileNotifyInfo[size];
        }
    };
}
