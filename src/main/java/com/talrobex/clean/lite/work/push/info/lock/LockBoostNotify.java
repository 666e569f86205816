/*
 * Builds the lock-screen reminder that offers a memory boost, with text showing the share of
 * memory still free. shouldShow gates it on the tip config, current memory usage and time since
 * the last process clean, and each check that fails logs its reason. Texts are read from the
 * application context at call time, so they reflect memory at that moment. The parcel form carries
 * no fields, so an unparcelled instance equals a new default one.
 */
package com.talrobex.clean.lite.work.push.info.lock;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.BoostActivity;

import app.lock.tip.TipConfig;
import app.util.AppContext;
import app.util.MemoryUtil;
import app.util.SettingsStore;
import app.clean.scan.lock.LockNotificationView.LockNotificationConfig;
import app.push.settings.PushSettings;
import app.common.log.Logger;

import java.util.concurrent.TimeUnit;

/**
 * 通知栏加速提醒Push
 */

public class LockBoostNotify extends LockNotifyInfo implements Parcelable {
    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.notification_boost_title);
    }

    @Override
    public String getContentText() {
        // The text shows the free share, not the used one: with 72 percent in use it reads "28%".
        String usage = (100 - MemoryUtil.getMemoryUsagePercent()) + "%";
        return AppContext.getContext().getString(R.string.notification_bar_memory_clean, usage);
    }

    @Override
    public String getTitleText() {
        return AppContext.getContext().getString(2131755595);
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_notice_boost;
    }

    @Override
    public int getType() {
        // Type 2 tells this reminder apart from the other lock reminders, which return 1, 4 and 5.
        return 2;
    }

    @Override
    public boolean shouldShow() {
        // Checks run in a fixed order (missing config, memory at or below threshold, too soon
        // after the last clean, tip switch off), and the first one that fails returns false.
        long lastCleanProcessTime = SettingsStore.getLastCleanProcessTime();
        long interval = System.currentTimeMillis() - lastCleanProcessTime;
        int boostIntervalMinutes = SettingsStore.getBoostIntervalMinutes();
        int memoryUsagePercent = MemoryUtil.getMemoryUsagePercent();
        TipConfig config = LockNotificationConfig.getConfig();
        if(config == null) {
            Logger.log("LockNotification", "config is null");
            return false;
        }

        // Usage equal to the threshold also blocks: with a threshold of 80, usage 80 returns false
        // and 81 goes on to the time check.
        if(memoryUsagePercent <= config.speedTipMemoryPercent) {
            Logger.log("LockNotification", "当前内存占用小于阈值,当前值:" + memoryUsagePercent + ",阈值为:" + PushSettings.getMemoryThreshold());
            return false;
        }
        // With an interval setting of 30 minutes the limit is 1,800,000 ms, so a clean 20 minutes
        // ago returns false.
        if (interval < TimeUnit.MINUTES.toMillis(boostIntervalMinutes)) {
            Logger.log("LockNotification", "内存清理间隔过短");
            return false;
        }
        // Once memory and time pass, the speedTipStatus switch alone decides the result.
        if (config != null && config.speedTipStatus) {
            return true;
        }
        Logger.log("LockNotification", "内存清理提示开关为关");
        return false;
    }

    @Override
    public Intent getIntent() {
        return BoostActivity.createIntent(AppContext.getContext(), "from_lock_notification");
    }

    @Override
    public int getLargeIconRes() {
        return R.drawable.ic_push_boosts;
    }

    @Override
    public String getTagPrefix() {
        return "lock_msg_boost_";
    }

    /**
     * Rebuilds through the parcel constructor, which reads nothing, in step with writeToParcel
     * writing nothing.
     */
    public static final Creator<LockBoostNotify> CREATOR = new Creator<LockBoostNotify>() {
        @Override
        public LockBoostNotify createFromParcel(Parcel in) {
            return new LockBoostNotify(in);
        }

        @Override
        public LockBoostNotify[] newArray(int size) {
            return new LockBoostNotify[size];
        }
    };

    public LockBoostNotify(Parcel in) {
    }
    
    public LockBoostNotify() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing; any field added later must be written here and read back in the same order
     * in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
