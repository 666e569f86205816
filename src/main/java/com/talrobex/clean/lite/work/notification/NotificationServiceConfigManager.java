package com.talrobex.clean.lite.work.notification;

import app.prefs.SharedPrefs;

/**
 * Settings of the notification cleaner: the user's own switch, the keep list ("show list": apps
 * whose notifications stay in the status bar, stored as "#pkg#pkg"), the configured whitelist
 * (a JSON array) and the config dirty state NotificationListener2 reads (0: built-in whitelist,
 * 1: defaults plus the show list, 2: back to the built-in whitelist).
 */
public class NotificationServiceConfigManager {
    private static final String FILE = "notification_clean";

    public static boolean hasEnabledManually() {
        return SharedPrefs.getBoolean("enabled_manually", false, FILE);
    }

    public static void setEnabledManually(boolean enabled) {
        SharedPrefs.putBoolean("enabled_manually", enabled, FILE);
    }

    public static String getShowList() {
        return SharedPrefs.getString("show_list", "", FILE);
    }

    /**
     * Storing a keep list makes it the one the filter uses from now on (dirty state 1).
     */
    public static void setShowList(String showList) {
        SharedPrefs.putString("show_list", showList, FILE);
        setConfigDirty(1);
    }

    public static String getWhiteList() {
        return SharedPrefs.getString("white_list", "", FILE);
    }

    public static int getConfigDirty() {
        return SharedPrefs.getInt("config_dirty", 0, FILE);
    }

    public static void setConfigDirty(int dirty) {
        SharedPrefs.putInt("config_dirty", dirty, FILE);
    }
}
