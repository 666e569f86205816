/*
 * Builds the memory-boost notification. It shows only when memory usage is above the push
 * threshold and the last process cleanup is older than the configured boost interval. Its text
 * reports the free share of memory, and its intent opens the boost screen marked as coming from a
 * push.
 */
package com.talrobex.clean.lite.work.push.info;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.BoostActivity;

import app.common.log.Logger;
import app.push.settings.PushSettings;
import app.util.AppContext;
import app.util.MemoryUtil;
import app.util.SettingsStore;

import java.util.concurrent.TimeUnit;

/**
 * 加速push
 */
public class BoostNotifyInfo extends BaseNotifyInfo {

    @Override
    public String getContentText() {
        // Subtraction binds before string concatenation, so with 73 percent used this yields "27%"
        // as the free share.
        String text = 100 - MemoryUtil.getMemoryUsagePercent() + "%";
        return AppContext.get().getString(R.string.memory_push_tip, text);
    }

    @Override
    public String getTitleText() {
        return AppContext.get().getString(R.string.mem_boost);
    }

    @Override
    public boolean shouldShow() {
        long lastCleanTime = SettingsStore.getLastCleanProcessTime();
        long diffTime = System.currentTimeMillis() - lastCleanTime;
        int intervalTime = SettingsStore.getBoostIntervalMinutes();
        int usage = MemoryUtil.getMemoryUsagePercent();
        // Usage equal to the threshold still suppresses the push; only a strictly higher reading
        // passes.
        if (usage <= PushSettings.getMemoryThreshold()) {
            Logger.log("PushNotify", "当前内存占用小于阈值,当前值:" + usage + ",阈值为:" + PushSettings.getMemoryThreshold());
            return false;
        }
        // The interval is in minutes. With 30 configured and the last cleanup 10 minutes ago,
        // diffTime is 600000 ms, under 1800000, so the result is false.
        if (diffTime < TimeUnit.MINUTES.toMillis(intervalTime)) {
            Logger.log("PushNotify", "内存清理间隔过短");
            return false;
        }
        return true;
    }

    @Override
    public Intent getIntent() {
        return BoostActivity.createIntent(AppContext.get(), "from_push");
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getIconRes() {
        return R.drawable.push_boost_icon;
    }

    @Override
    public String getTagPrefix() {
        return "push_boost_";
    }

    public BoostNotifyInfo() {
    }

    public BoostNotifyInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<BoostNotifyInfo> CREATOR = new Parcelable.Creator<BoostNotifyInfo>() {
        @Override
        public BoostNotifyInfo createFromParcel(Parcel source) {
            return new BoostNotifyInfo(source);
        }

        @Override
        public BoostNotifyInfo[] newArray(int size) {
            return new BoostNotifyInfo[size];
        }
    };
}
