package com.talrobex.clean.lite;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.talrobex.clean.lite.app.CleanLiteApplication;

/**
 * The manifest's Application as a device runs it. Robolectric installs the package without a
 * signing certificate, which a device never does; the host part gives it one before onCreate.
 * robolectric.properties makes every test and LaunchApp start the program through this class.
 */
public class HostApplication extends CleanLiteApplication {

    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        super.onCreate();
    }
}
