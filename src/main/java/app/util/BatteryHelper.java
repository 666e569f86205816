/*
 * Caches the latest battery-status broadcast in a static field and reads temperature, charge
 * percentage and plug state from it. getBatteryIntent returns the cache, or registers
 * batteryReceiver and returns the current sticky broadcast; later broadcasts overwrite the cache
 * through setBatteryIntent. The readers fall back to 0 or false when no intent is available.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.annotation.Nullable;

public class BatteryHelper {
    public static Intent batteryIntent;
    public static final IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    public static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBatteryIntent(intent);
        }
    };
    public static Intent setBatteryIntent(Intent intent){
        batteryIntent=intent;
        return batteryIntent;
    }
     public static int getTemperature() {
        int t = 0;
        Intent intent = getBatteryIntent();
        if (intent != null) {
            // The extra is in tenths of a degree Celsius, so 312 becomes 31.2 in
            // getTemperatureCelsius.
            t = intent.getIntExtra("temperature", t);
        }
        return t;
    }

    public static float getTemperatureCelsius() {
        return (float) getTemperature() / 10;
    }

    public static int getBatteryLevelPercent() {
        int p = 0;
        Intent intent = getBatteryIntent();
        if (intent != null) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            if (scale > 0) {
                // Truncating division: level 7 on scale 9 gives 700 / 9 = 77, and a zero scale
                // leaves 0.
                p = level * 100 / scale;
            }
        }
        return p;
    }

    public static boolean isPlugged() {
        Intent intent = getBatteryIntent();
        // A missing extra reads as -1 and 0 means unplugged, so only a positive plug type counts.
        return intent != null && intent.getIntExtra("plugged", -1) > 0;
    }

    @Nullable
    public static Intent getBatteryIntent() {
        Intent intent = batteryIntent;
        if (intent == null) {
            intent = AppContext.get().registerReceiver(batteryReceiver, batteryFilter);
        }
        return intent;
    }
}
