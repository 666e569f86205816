/*
 * Builds the CPU-cooling notification from the battery temperature. shouldShow applies three
 * checks in order: at most one such push per 24 hours, a minimum gap since the cooling feature was
 * last used, and a temperature at or above the push threshold. The text shows the same truncated
 * temperature followed by a unit string. The intent opens the cooling screen marked as coming from
 * a push.
 */
package com.talrobex.clean.lite.work.push.info;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.CoolingActivity;

import app.common.log.Logger;
import app.push.settings.PushSettings;
import app.util.AppContext;
import app.util.BatteryHelper;
import app.util.SettingsStore;

import java.util.concurrent.TimeUnit;

/**
 * 降温push
 */
public class CoolingNotifyInfo extends BaseNotifyInfo {

    @Override
    public String getContentText() {
        // The cast drops the fraction, so a reading of 41.8 is shown as 41 followed by the unit
        // string.
        String temperatureText = (int) BatteryHelper.getTemperatureCelsius() + AppContext.get().getString(R.string.centigrade);
        return AppContext.get().getString(R.string.cooling_push_tip_, temperatureText);
    }

    @Override
    public String getTitleText() {
        return AppContext.get().getString(R.string.cpu_cooler);
    }

    @Override
    public boolean shouldShow() {
        // Id 4 matches getType, so the 24-hour limit applies to this notification's own previous
        // push.
        long lastShowTime = PushSettings.getLastPushTimeWithId(4);
        long diffShowTime = System.currentTimeMillis() - lastShowTime;
        if (diffShowTime < TimeUnit.HOURS.toMillis(24)) {
            Logger.log("PushNotify", "interval 24 hour");
            return false;
        }

        long lastUseTime = SettingsStore.getLastCoolingTime();
        long diffTime = System.currentTimeMillis() - lastUseTime;
        int intervalTime = SettingsStore.getCoolingInterval();
        // intervalTime is in minutes; a value of 60 with the feature used 20 minutes ago
        // suppresses the push.
        if (diffTime < TimeUnit.MINUTES.toMillis(intervalTime)) {
            Logger.log("PushNotify", "interval use time");
            return false;
        }

        // Truncation also affects the comparison: 44.9 becomes 44, which fails a threshold of 45.
        int temperature = (int) BatteryHelper.getTemperatureCelsius();
        int threshold = PushSettings.getTemperatureThreshold();
        Logger.log("PushNotify", "temperature is :" + temperature + ",threshold:" + threshold);
        return temperature >= threshold;
    }

    @Override
    public Intent getIntent() {
        return CoolingActivity.createIntent(AppContext.get(), "from_push");
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int getIconRes() {
        return R.drawable.push_cooling_icon;
    }

    @Override
    public String getTagPrefix() {
        return "push_cooler_";
    }

    public CoolingNotifyInfo() {
    }

    public CoolingNotifyInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CoolingNotifyInfo> CREATOR = new Parcelable.Creator<CoolingNotifyInfo>() {
        @Override
        public CoolingNotifyInfo createFromParcel(Parcel source) {
            return new CoolingNotifyInfo(source);
        }

        @Override
        public CoolingNotifyInfo[] newArray(int size) {
            return new CoolingNotifyInfo[size];
        }
    };
}
