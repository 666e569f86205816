/*
 * Persists app settings and timestamps through SharedPrefs under fixed string keys, with one
 * static getter and setter per value. A getter and its setter meet only because they pass the same
 * key string. Some keys are held in constants and others are repeated as inline literals. A few
 * keys are built at run time from a caller's suffix or prefix, so each distinct string gets its
 * own stored value.
 */
package app.util;

import app.monitor.AppEnvironment;
import app.prefs.SharedPrefs;
import app.common.log.Logger;

public class SettingsStore {
    /**
     * Changing any of these strings makes the getters read a new key, so values already stored
     * under the old string are no longer found.
     */
    private static final String KEY_HTTP_REQ_CACHE_TIME = "key_http_req_cache_time";
    private static final String KEY_LAST_HTTP_REQ_TIME = "key_last_http_req_time";
    private static final String KEY_LAST_OUTSIDE_DIALOG_SHOW_TIME = "key_last_outside_dialog_show_time";
    private static final String KEY_AD_NEW_USER_AVOID_TIME = "key_ad_new_user_avoid_time";
    private static final String KEY_LAST_POP_UPDATE_TIME = "key_last_pop_update_time";
    private static final String KEY_LAST_OUTSIDE_DIALOG_SCAN_TIME = "key_last_outside_dialog_scan_time";
    private static final String KEY_SELF_UPDATE_CONFIG = "key_self_update_config";
    private static final String KEY_OUTSIDE_DIALOG_INTERVAL_TIME = "key_outside_dialog_interval_time";
    private static final String KEY_OUTSIDE_DIALOG_SCAN_INTERVAL = "key_outside_dialog_scan_interval";
    /**
     * Default used by getHttpReqCacheTime until setHttpReqCacheTime stores a value. The unit is
     * not fixed here.
     */
    private static final int DEFAULT_HTTP_REQ_CACHE_TIME = 240;
    private static final String KEY_IS_QUICK_CLEAN = "key_is_quick_clean";


    /**
     * Defaults to true, so quick clean counts as on until setQuickClean(false) is stored.
     */
    public static boolean isQuickClean() {
        return SharedPrefs.getBoolean5(KEY_IS_QUICK_CLEAN, true);
    }

    public static void setQuickClean(boolean isClick) {
        SharedPrefs.putBoolean(KEY_IS_QUICK_CLEAN, isClick);

    }

    /**
     * Returns the JSON text exactly as setSelfUpdateConfig stored it, or an empty string when
     * nothing has been saved. Parsing is left to the caller.
     */
    public static String getSelfUpdateConfig() {
        return SharedPrefs.getString4(KEY_SELF_UPDATE_CONFIG, "");
    }

    public static void setSelfUpdateConfig(String json) {
        SharedPrefs.putString(KEY_SELF_UPDATE_CONFIG, json);
    }

    /**
     * Defaults to true. The inline key must match the literal in setOutsideDialogEnabled.
     */
    public static boolean isOutsideDialogEnabled() {
        return SharedPrefs.getBoolean5("key_outside_dialog_enable", true);
    }

    public static void setOutsideDialogEnabled(boolean isEnabled) {
        SharedPrefs.putBoolean("key_outside_dialog_enable", isEnabled);
    }

    public static int getHttpReqCacheTime() {
        return SharedPrefs.getInt5(KEY_HTTP_REQ_CACHE_TIME, DEFAULT_HTTP_REQ_CACHE_TIME);
    }

    public static void setHttpReqCacheTime(int time) {
        SharedPrefs.putInt(KEY_HTTP_REQ_CACHE_TIME, time);
    }

    /**
     * Like the other timestamp getters here, this returns 0 when nothing is stored. An
     * elapsed-time check against System.currentTimeMillis therefore sees a very large gap.
     */
    public static long getLastHttpReqTime() {
        return SharedPrefs.getLong5(KEY_LAST_HTTP_REQ_TIME, 0);
    }

    public static void setLastHttpReqTime(long lastHttpReqTime) {
        SharedPrefs.putLong(KEY_LAST_HTTP_REQ_TIME, lastHttpReqTime);
    }

    public static long getLastPopUpdateTime() {
        return SharedPrefs.getLong5(KEY_LAST_POP_UPDATE_TIME, 0);
    }

    /**
     * Stamps the current wall-clock time in milliseconds. The literal equals
     * KEY_LAST_POP_UPDATE_TIME, so getLastPopUpdateTime reads it back.
     */
    public static void updateLastPopUpdateTime() {
        SharedPrefs.putLong("key_last_pop_update_time", System.currentTimeMillis());
    }

    /**
     * The caller supplies the default, and that default applies on every read until
     * setAdNewUserAvoidTime stores a value.
     */
    public static int getAdNewUserAvoidTime(int defaultValue) {
        return SharedPrefs.getInt5(KEY_AD_NEW_USER_AVOID_TIME, defaultValue);
    }

    public static void setAdNewUserAvoidTime(int time) {
        SharedPrefs.putInt(KEY_AD_NEW_USER_AVOID_TIME, time);
    }

    public static long getLastOutsideDialogScanTime() {
        return SharedPrefs.getLong5(KEY_LAST_OUTSIDE_DIALOG_SCAN_TIME, 0);
    }

    public static void setLastOutsideDialogScanTime(long time) {
        SharedPrefs.putLong(KEY_LAST_OUTSIDE_DIALOG_SCAN_TIME, time);
    }

    public static long getLastOutsideDialogShowTime() {
        return SharedPrefs.getLong5(KEY_LAST_OUTSIDE_DIALOG_SHOW_TIME, 0);
    }

    public static void setLastOutsideDialogShowTime(long time) {
        SharedPrefs.putLong(KEY_LAST_OUTSIDE_DIALOG_SHOW_TIME, time);
    }

    /**
     * Builds one key per suffix; for example, suffix "boost" gives
     * key_last_outside_dialog_show_time_suffix_boost. These keys are separate from the unsuffixed
     * show time. A null suffix becomes the text "null" through string concatenation.
     */
    public static long getOutsideDialogShowTimeForSuffix(String suffix) {
        return SharedPrefs.getLong5(KEY_LAST_OUTSIDE_DIALOG_SHOW_TIME + "_suffix_" + suffix, 0);
    }

    public static void setOutsideDialogShowTimeForSuffix(String suffix, long time) {
        SharedPrefs.putLong(KEY_LAST_OUTSIDE_DIALOG_SHOW_TIME + "_suffix_" + suffix, time);
    }

    /**
     * As with the other interval getters, the caller's default applies until a value is stored.
     */
    public static int getOutsideDialogIntervalTime(int defaultValue) {
        return SharedPrefs.getInt5(KEY_OUTSIDE_DIALOG_INTERVAL_TIME, defaultValue);
    }

    public static void setOutsideDialogIntervalTime(int time) {
        SharedPrefs.putInt(KEY_OUTSIDE_DIALOG_INTERVAL_TIME, time);
    }

    public static int getOutsideDialogScanInterval(int defaultValue) {
        return SharedPrefs.getInt5(KEY_OUTSIDE_DIALOG_SCAN_INTERVAL, defaultValue);
    }

    public static boolean isProfessionGuideShown() {
        return SharedPrefs.getBoolean5("key_profession_guide_tag", false);
    }

    /**
     * Writes key_profession_guide_tag, the same key that isProfessionGuideShown reads with a
     * default of false.
     */
    public static void setProfessionGuideShown(boolean fromBgRefresh) {
        SharedPrefs.putBoolean("key_profession_guide_tag", fromBgRefresh);
    }

    /**
     * The insert-ad and open-ad times use separate inline keys, and each defaults to 0.
     */
    public static long getInsertAdTime() {
        return SharedPrefs.getLong5("key_insert_ad_time", 0);
    }

    public static void setInsertAdTime(long time) {
        SharedPrefs.putLong("key_insert_ad_time", time);
    }

    public static long getOpenAdTime() {
        return SharedPrefs.getLong5("key_open_ad_time", 0);
    }

    public static void setOpenAdTime(long time) {
        SharedPrefs.putLong("key_open_ad_time", time);
    }

    /**
     * Upper-case literal keys such as this one are matched character for character, so the getter
     * and setter strings must stay identical.
     */
    public static long getLastCreateBoostShortcutTime() {
        return SharedPrefs.getLong5("LAST_CREATE_BOOST_SHORTCUT_TIME", 0);
    }

    public static void setLastCreateBoostShortcutTime(long time) {
        SharedPrefs.putLong("LAST_CREATE_BOOST_SHORTCUT_TIME", time);
    }

    /**
     * Defaults to 0 before any count has been stored.
     */
    public static int getUnlockSucCount() {
        return SharedPrefs.getInt5("key_unlock_suc_count", 0);
    }

    public static void setUnlockSucCount(int count) {
        // Logs the new count under the AdMgr tag before storing it.
        Logger.log("AdMgr", new Object[]{"**********SucCount=" + count});
        SharedPrefs.putInt("key_unlock_suc_count", count);
    }

    public static long getLastShowBigFileTime() {
        return SharedPrefs.getLong5("key_last_show_big_file_time", 0);
    }

    public static void setLastShowBigFileTime(long lastShowBigFileTime) {
        SharedPrefs.putLong("key_last_show_big_file_time", lastShowBigFileTime);
    }

    public static long getLastShowVideoCleanTime() {
        return SharedPrefs.getLong5("key_last_show_video_clean_time", 0);
    }

    public static void setLastShowVideoCleanTime(long lastShowVideoCleanTime) {
        SharedPrefs.putLong("key_last_show_video_clean_time", lastShowVideoCleanTime);
    }

    public static long getLastCleanProcessTime() {
        return SharedPrefs.getLong5("LAST_CLEAN_PROCESS_TIME", 0);
    }

    public static void setLastCleanProcessTime(long lastCleanProcessTime) {
        SharedPrefs.putLong("LAST_CLEAN_PROCESS_TIME", lastCleanProcessTime);
    }

    public static int getLastProcessCleanPercent() {
        return SharedPrefs.getInt5("KEY_LAST_PROCESS_CLEAN_PERCENT", 0);
    }

    public static void setLastProcessCleanPercent(int lastProcessCleanPercent) {
        SharedPrefs.putInt("KEY_LAST_PROCESS_CLEAN_PERCENT", lastProcessCleanPercent);
    }

    public static void setLastCoolingTime(long lastCoolingTime) {
        SharedPrefs.putLong("LAST_COOLING_TIME", lastCoolingTime);
    }

    public static long getLastCoolingTime() {
        return SharedPrefs.getLong5("LAST_COOLING_TIME", 0);
    }

    /**
     * Defaults to 2 when unset. The trash-clean and boost minute intervals further down default to
     * 5 and 2.
     */
    public static int getCoolingInterval() {
        return SharedPrefs.getInt5("COOLING_INTERVAL", 2);
    }

    public static long getLastShowPowerSaveTime() {
        return SharedPrefs.getLong5("key_last_show_power_save_time", 0);
    }

    public static void setLastShowPowerSaveTime(long lastShowPowerSaveTime) {
        SharedPrefs.putLong("key_last_show_power_save_time", lastShowPowerSaveTime);
    }

    /**
     * The key is key_professional_prefix_ followed by the prefix. For example, "cpu" gives
     * key_professional_prefix_cpu, so each prefix keeps its own timestamp.
     */
    public static void setProfessionalPrefixTime(String prefix, long time) {
        SharedPrefs.putLong("key_professional_prefix_" + prefix, time);
    }

    public static long getProfessionalPrefixTime(String prefix) {
        return SharedPrefs.getLong5("key_professional_prefix_" + prefix, 0);
    }

    public static void setMaxBiddingSdkSource(boolean isEnabled) {
        SharedPrefs.putBoolean("key_max_bidding_sdk_source", isEnabled);
    }

    public static void setLastCleanTrashTime(long lastCleanTrashTime) {
        SharedPrefs.putLong("LAST_CLEAN_TRASH_TIME", lastCleanTrashTime);
    }

    public static long getLastCleanTrashTime() {
        return SharedPrefs.getLong5("LAST_CLEAN_TRASH_TIME", 0);
    }

    public static long getLastUninstallDialogShowTime() {
        return SharedPrefs.getLong5("KEY_LAST_UNINSTALL_DIALOG_SHOW_TIME", 0);
    }

    public static void setLastUninstallDialogShowTime(long time) {
        SharedPrefs.putLong("KEY_LAST_UNINSTALL_DIALOG_SHOW_TIME", time);
    }

    public static void setLastShowNotificationCleanTime(long lastShowNotificationCleanTime) {
        SharedPrefs.putLong("key_last_show_notification_clean_time", lastShowNotificationCleanTime);
    }

    public static long getLastShowNotificationCleanTime() {
        return SharedPrefs.getLong5("key_last_show_notification_clean_time", 0);
    }

    /**
     * Stored as given. getFeedbackEmailValue returns an empty string until an address has been
     * saved.
     */
    public static void setFeedbackEmail(String email) {
        SharedPrefs.putString("KEY_FEEDBACK_EMAIL", email);
    }

    public static String getFeedbackEmailValue() {
        return SharedPrefs.getString4("KEY_FEEDBACK_EMAIL", "");
    }

    public static int getSameFileOrder() {
        return SharedPrefs.getInt5("key_same_file_order", 0);
    }


    public static boolean isSmartCheckDuplicateFile() {
        return SharedPrefs.getBoolean5("key_smart_check_duplicate_file", false);
    }

    public static long getLastCleanDuplicateFileTime() {
        return SharedPrefs.getLong5("key_last_clean_duplicate_file_time", 0);
    }

    public static void setLastCleanDuplicateFileTime(long lastCleanDuplicateFileTime) {
        SharedPrefs.putLong("key_last_clean_duplicate_file_time", lastCleanDuplicateFileTime);
    }

    /**
     * Defaults to true, so the feature counts as on until a stored value says otherwise.
     */
    public static boolean isNewInstallAppLockEnabled() {
        return SharedPrefs.getBoolean5("key_new_install_app_lock_enable", true);
    }

    public static int getTrashCleanIntervalMinutes() {
        return SharedPrefs.getInt5("key_trash_clean_interval_minutes", 5);
    }

    public static int getBoostIntervalMinutes() {
        return SharedPrefs.getInt5("key_boost_interval_minutes", 2);
    }

    /**
     * This value and the before-clean size are stored as raw longs with a default of 0. No unit is
     * applied here.
     */
    public static long getLastCleanSize() {
        return SharedPrefs.getLong5("key_last_clean_size", 0);
    }

    public static void setLastCleanSize(long lastCleanSize) {
        SharedPrefs.putLong("key_last_clean_size", lastCleanSize);
    }

    public static long getLastBeforeCleanSize() {
        return SharedPrefs.getLong5("key_last_before_clean_size", 0);
    }

    public static void setLastBeforeCleanSize(long lastBeforeCleanSize) {
        SharedPrefs.putLong("key_last_before_clean_size", lastBeforeCleanSize);
    }

    public static void setLastBigFileScanTime(long lastBigFileScanTime) {
        SharedPrefs.putLong("key_last_big_file_scan_time", lastBigFileScanTime);
    }

    public static long getLastBigFileScanTime() {
        return SharedPrefs.getLong5("key_last_big_file_scan_time", 0);
    }

    public static long getLastBigFileScanSize() {
        return SharedPrefs.getLong5("key_last_big_file_scan_size", 0);
    }

    public static void setLastBigFileScanSize(long lastBigFileScanSize) {
        SharedPrefs.putLong("key_last_big_file_scan_size", lastBigFileScanSize);
    }

    /**
     * Defaults to 0 until setInsertedInterval stores a value.
     */
    public static int getInsertedInterval() {
        return SharedPrefs.getInt5("key_inserted_interval", 0);
    }

    public static void setInsertedInterval(int interval) {
        SharedPrefs.putInt("key_inserted_interval", interval);
    }
    /**
     * The default depends on AppEnvironment.language at call time: 1 when it equals "en", 0
     * otherwise, including when it is null. A stored value overrides both.
     */
    public static  int getTemperatureUnit() {
        return SharedPrefs.getInt5("KEY_SETTING_TEMPERATURE_UNIT", "en".equals(AppEnvironment.language) ? 1 : 0);
    }

    /**
     * Time of the last big-file clean, stored under its own key.
     */
    public static void setLastCleanTime(long time) {
        SharedPrefs.putLong("key_last_clean_time", time);
    }
}
