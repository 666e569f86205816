/*
 * Builds the lock-screen reminder that offers phone cooling, with text showing battery temperature
 * in whole degrees Celsius. shouldShow passes three gates in order: at least 24 hours since the
 * last push stored under id 4, the configured minutes since the last cooling run, and a
 * temperature at or above the push threshold. The first two gates log and return false, and the
 * temperature is logged before the final comparison. No fields go into the parcel, so a rebuilt
 * instance matches a new one.
 */
package com.talrobex.clean.lite.work.push.info.lock;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.CoolingActivity;

import app.util.AppContext;
import app.util.BatteryHelper;
import app.util.SettingsStore;
import app.push.settings.PushSettings;
import app.common.log.Logger;

import java.util.concurrent.TimeUnit;

/**
 * 锁屏界面降温消息
 */
public class LockCoolingNotify extends LockNotifyInfo {

    /**
     * Type 4 is also the id passed to getLastPushTimeWithId in shouldShow. Keep the two equal.
     */
    @Override
    public int getType() {
        return 4;
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.lock_screen_cooling_title);
    }

    @Override
    public String getContentText() {
        // 目前温度
        String currentTemperature = (int) BatteryHelper.getTemperatureCelsius() + AppContext.getContext().getString(R.string.centigrade);
        // The int cast truncates, so a battery at 38.9 degrees shows as 38 followed by the unit
        // string.
        return AppContext.getContext().getString(R.string.lock_bottom_clean_tip, currentTemperature);
    }

    @Override
    public String getTitleText() {
        return AppContext.getContext().getString(R.string.lock_screen_cooling_title);
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_lock_notice_temperature;
    }

    @Override
    public int getLargeIconRes() {
        return R.drawable.icon_lock_notice_temperature;
    }

    @Override
    public String getTagPrefix() {
        return "lock_msg_cool_";
    }

    @Override
    public boolean shouldShow() {
        final long lastPushTime = PushSettings.getLastPushTimeWithId(4);
        long ltPushInterval = System.currentTimeMillis() - lastPushTime;
        long ONE_DAY_MILLIS = TimeUnit.HOURS.toMillis(24);
        // A push 23 hours ago leaves under 86,400,000 ms and blocks; this cap applies before any
        // temperature reading.
        if (ltPushInterval < ONE_DAY_MILLIS) {
            Logger.log("PushNotify", "interval 24 hour");
            return false;
        }
        long lastCoolingTime = SettingsStore.getLastCoolingTime();
        final long coolingInterval = System.currentTimeMillis() - lastCoolingTime;
        int intervalTime = SettingsStore.getCoolingInterval();
        // Second gate: with an interval setting of 10 minutes, a cooling run 5 minutes ago returns
        // false.
        if (coolingInterval < TimeUnit.MINUTES.toMillis(intervalTime)) {
            Logger.log("PushNotify", "interval use time");
            return false;
        }

        // Truncation happens before the comparison, so 44.9 degrees against a threshold of 45 does
        // not show.
        final int temperature = (int) BatteryHelper.getTemperatureCelsius();
        final int threshold = PushSettings.getTemperatureThreshold();
        Logger.log("PushNotify", "temperature is :" + temperature + ",threshold:" + threshold);

        // Equality passes: 45 against a threshold of 45 shows the reminder.
        return temperature >= threshold;
    }

    @Override
    public Intent getIntent() {
        return CoolingActivity.createIntent(AppContext.getContext(), "from_lock_notification");
    }

    /**
     * Recreates instances through the Parcel constructor, which reads nothing, matching the empty
     * writeToParcel.
     */
    public static final Parcelable.Creator<LockCoolingNotify> CREATOR = new Parcelable.Creator<LockCoolingNotify>() {
        @Override
        public LockCoolingNotify createFromParcel(Parcel in) {
            return new LockCoolingNotify(in);
        }

        @Override
        public LockCoolingNotify[] newArray(int size) {
            return new LockCoolingNotify[size];
        }
    };

    public LockCoolingNotify(Parcel in) {
    }

    public LockCoolingNotify() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so the Parcel constructor must read nothing either.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
