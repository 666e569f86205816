/*
 * Compares dotted version strings segment by segment as integers, and checks the device ROM
 * version against a target. The ROM version is read only for brands PermissionUtils supports;
 * otherwise it is empty and the comparison returns -100.
 */
package com.talrobex.watchdog.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talrobex.watchdog.info.Global;
import com.talrobex.watchdog.permission.PermissionUtils;

import java.util.regex.Pattern;

public class DeviceUtil {

    /**
     * Negated class: everything except digits, dots and literal parentheses is stripped, so "EMUI
     * 10.1.0" becomes "10.1.0".
     */
    public static Pattern NUMBER_AND_POINT_PATTERN = Pattern.compile("[^(0-9).]");

    public interface BRAND {
        String HUAWEI = "huawei";
    }

    public static int compareRomVersion(@NonNull String targetRomVersionName) {
        String currentRomVersionName = getRomVersion();
        return compareTwoVersionName(targetRomVersionName, currentRomVersionName);
    }

    /**
     * Returns 1 if current is newer, -1 if older, 0 if equal, and -100 when current is empty or a
     * segment is not a number; e.g. target "10.1.0" and current "10.1" tie on both shared
     * segments, then the shorter current gives -1.
     */
    public static int compareTwoVersionName(String targetRomVersionName, String currentRomVersionName) {
        if (TextUtils.isEmpty(currentRomVersionName)) {
            return -100;
        }
        if (TextUtils.equals(currentRomVersionName, targetRomVersionName)) {
            return 0;
        }
        String[] current = NUMBER_AND_POINT_PATTERN.matcher(currentRomVersionName).replaceAll("").trim().split("\\.");
        String[] target = NUMBER_AND_POINT_PATTERN.matcher(targetRomVersionName).replaceAll("").trim().split("\\.");

        int s = current.length < target.length ? current.length : target.length;
        int currentIntValue, targetIntValue;
        for (int i = 0; i < s; i++) {
            try {
                currentIntValue = Integer.valueOf(current[i]);
                targetIntValue = Integer.valueOf(target[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return -100;
            }
            if (currentIntValue > targetIntValue)
                return 1;
            else if (currentIntValue < targetIntValue)
                return -1;
        }
        if (current.length > target.length) {
            return 1;
        } else if (current.length < target.length) {
            return -1;
        } else
            return 0;
    }

    public static String getRomVersion() {
        if (PermissionUtils.isSupportBrand()) {
            return Global.thisDevice().romVersion();
        } else {
            return "";
        }
    }
}
