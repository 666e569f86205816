package com.talrobex.watchdog.permission;

import android.os.Build;

import com.talrobex.watchdog.util.DeviceUtil;

public class PermissionUtils {

    /**
     * True on the brands whose ROM version the watchdog knows how to read (DeviceUtil.BRAND).
     */
    public static boolean isSupportBrand() {
        return DeviceUtil.BRAND.HUAWEI.equalsIgnoreCase(Build.MANUFACTURER)
                || DeviceUtil.BRAND.HUAWEI.equalsIgnoreCase(Build.BRAND);
    }
}
