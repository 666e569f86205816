package com.talrobex.clean.lite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.talrobex.clean.lite.app.CleanLiteApplication;
import com.talrobex.watchdog.util.SharedPref;

/**
 * The manifest's Application as a device runs it. Robolectric installs the package without a
 * signing certificate, which a device never does; the host part gives it one before onCreate.
 * Each test is a fresh start of the process, so the preference objects SharedPref caches in a
 * static map are dropped first. robolectric.properties makes every test and LaunchApp start the
 * program through this class.
 */
public class HostApplication extends CleanLiteApplication {

    @Override
    public void attachBaseContext(Context base) {
        SharedPref.sSharedPrefs.clear();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        super.onCreate();
    }
}
