package com.talrobex.watchdog.info;

import android.os.Build;
import android.text.TextUtils;

/**
 * Host app values given once at start-up, and the facts of the device it runs on.
 */
public class Global {

    public static int versionCode;
    public static String versionName;
    public static String packageName;
    public static String productName;
    public static String appName;
    public static int appIcon;

    private static final Device sDevice = new Device();

    public static void init(int versionCode, String versionName, String packageName,
                            String productName, String appName, int appIcon) {
        Global.versionCode = versionCode;
        Global.versionName = versionName;
        Global.packageName = packageName;
        Global.productName = productName;
        Global.appName = appName;
        Global.appIcon = appIcon;
    }

    public static Device thisDevice() {
        return sDevice;
    }

    public static class Device {

        /**
         * The vendor ROM version, e.g. "EmotionUI_10.1.0" on Huawei; Build.DISPLAY when the ROM
         * does not publish one.
         */
        public String romVersion() {
            String emui = systemProperty("ro.build.version.emui");
            return TextUtils.isEmpty(emui) ? Build.DISPLAY : emui;
        }

        private static String systemProperty(String key) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                return (String) c.getMethod("get", String.class).invoke(null, key);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
