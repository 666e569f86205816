// Stand-in for Adjust attribution. Nothing is sent: the start and each session resume and pause are
// written to the log under the tag "Adjust".
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i("Adjust", "start token=" + adjustConfig.appToken + " environment=" + adjustConfig.environment);
    }

    public static void onResume() {
        Log.i("Adjust", "session resume" + (config == null ? " (not started)" : ""));
    }

    public static void onPause() {
        Log.i("Adjust", "session pause" + (config == null ? " (not started)" : ""));
    }
}
