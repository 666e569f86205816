/*
 * Sends analytics events through Firebase Analytics from a lazily created singleton, whose
 * constructor obtains the analytics handle. Each report method builds a new Bundle and fills it
 * through putCommonParams with region, OS release, a fixed app version number, device id, brand
 * and model. It then adds its own fields and logs the bundle under a fixed event name. The service
 * start and alive events also carry the current date formatted by DateUtils, and the update event
 * carries a stored previous version.
 */
package app.statistics;

import android.os.Build;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talrobex.clean.lite.app.CleanLiteApplication;

import app.monitor.AppEnvironment;
import app.prefs.SharedPrefs;
import app.util.DateUtils;
import app.util.DebugUtils;
import app.util.DeviceIdUtils;

import java.util.Date;

public class FirebaseReporter {

    /**
     * Volatile, so a thread that passes the unsynchronized null check in getInstance sees a fully
     * constructed object.
     */
    public volatile static FirebaseReporter instance;
    public FirebaseAnalytics analytics;

    public static FirebaseReporter getInstance() {
        if (instance == null) {
            synchronized (FirebaseReporter.class) {
                if (instance == null) {
                    instance = new FirebaseReporter();
                }
            }
        }
        return instance;
    }

    public FirebaseReporter() {
        initAnalytics();
    }

    public final void initAnalytics() {
        // In debug builds the default FirebaseApp is initialized explicitly before the analytics
        // handle is requested from the application context.
        if (DebugUtils.isDebug()) {
            FirebaseApp.initializeApp(CleanLiteApplication.instance());
        }
        analytics = FirebaseAnalytics.getInstance(CleanLiteApplication.instance());
    }

    public void reportNewInstall() {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        analytics.logEvent("new_install", bundle);
    }

    public void reportServiceAlive() {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        Date date = new Date();
        String strTime = DateUtils.formatDate(date);
        bundle.putString("date", strTime);
        analytics.logEvent("service_alive", bundle);
    }

    public void reportServiceStart() {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        Date date = new Date();
        String strTime = DateUtils.formatDate(date);
        bundle.putString("date", strTime);
        analytics.logEvent("service_start", bundle);
    }

    public void reportAppUpdate() {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        // Read with a default of 0, so 0 is reported when no previous version was stored.
        int oldVer = SharedPrefs.getInt("sp_app_update", 0, "sp_app_file");
        bundle.putInt("old_version", oldVer);
        analytics.logEvent("appupdate", bundle);
    }

    public final void putCommonParams(Bundle bundle) {
        bundle.putString("region", AppEnvironment.country);
        bundle.putString("android_version", Build.VERSION.RELEASE);
        bundle.putInt("app_version", 11);
        bundle.putString("mid", DeviceIdUtils.getDeviceId());
        bundle.putString("brand", Build.BRAND);
        bundle.putString("model", Build.MODEL);
    }
}
