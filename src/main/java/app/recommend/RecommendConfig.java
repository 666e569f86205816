package app.recommend;

import android.text.TextUtils;

import app.prefs.SharedPrefs;

/**
 * Recommendation settings: the server's switches, order and intervals (minutes), the user's
 * per-feature opt-outs, and the last recommendation shown.
 */
public class RecommendConfig {
    public static final String FILE = "sp_recommend_file";

    /**
     * Server switches; off until the server turns them on.
     */
    public static boolean isCardRecommendEnabled() {
        return SharedPrefs.getBoolean4("card_recommend_enable", false, FILE);
    }

    public static void setCardRecommendEnabled(boolean enabled) {
        SharedPrefs.putBoolean("card_recommend_enable", enabled, FILE);
    }

    public static boolean isExitRecommendEnabled() {
        return SharedPrefs.getBoolean4("exit_recommend_enable", false, FILE);
    }

    public static void setExitRecommendEnabled(boolean enabled) {
        SharedPrefs.putBoolean("exit_recommend_enable", enabled, FILE);
    }

    public static long getCyclicInterval() {
        return SharedPrefs.getLong4("cyclic_interval", 0L, FILE);
    }

    public static void setCyclicInterval(long minutes) {
        SharedPrefs.putLong("cyclic_interval", minutes, FILE);
    }

    public static int getNewUserAvoidTime() {
        return SharedPrefs.getInt4("new_user_avoid_time", 0, FILE);
    }

    public static void setNewUserAvoidTime(int minutes) {
        SharedPrefs.putInt("new_user_avoid_time", minutes, FILE);
    }

    /**
     * Recommend types in the server's order, stored comma-joined; empty when never set.
     */
    public static String[] getRecommendList() {
        String joined = SharedPrefs.getString("recommend_list", "", FILE);
        return TextUtils.isEmpty(joined) ? new String[0] : joined.split(",");
    }

    public static void setRecommendList(String[] recommendList) {
        SharedPrefs.putString("recommend_list", TextUtils.join(",", recommendList), FILE);
    }

    /**
     * Per-feature switches; on until the user turns the feature's recommendation off.
     */
    public static boolean isAppLockEnabled() {
        return SharedPrefs.getBoolean4("app_lock_recommend", true, FILE);
    }

    public static void setAppLockEnabled(boolean enabled) {
        SharedPrefs.putBoolean("app_lock_recommend", enabled, FILE);
    }

    public static boolean isNotificationCleanEnabled() {
        return SharedPrefs.getBoolean4("notification_clean_recommend", true, FILE);
    }

    public static void setNotificationCleanEnabled(boolean enabled) {
        SharedPrefs.putBoolean("notification_clean_recommend", enabled, FILE);
    }

    public static boolean isResidentNotificationEnabled() {
        return SharedPrefs.getBoolean4("resident_notification_recommend", true, FILE);
    }

    public static void setResidentNotificationEnabled(boolean enabled) {
        SharedPrefs.putBoolean("resident_notification_recommend", enabled, FILE);
    }

    /**
     * Whether the duplicate-file clean left the recommended selection as it was.
     */
    public static void setRemainDuplicateFileRecommend(boolean remain) {
        SharedPrefs.putBoolean("remain_duplicate_file_recommend", remain, FILE);
    }

    public static int getLastRecommendIndex() {
        return SharedPrefs.getInt4("last_recommend_index", -1, FILE);
    }

    public static long getLastRecommendTime() {
        return SharedPrefs.getLong4("last_recommend_time", 0L, FILE);
    }

    /**
     * Records a shown recommendation: the next one starts after this list position, and none
     * comes before the cyclic interval has passed.
     */
    public static void setLastRecommend(int index) {
        SharedPrefs.putInt("last_recommend_index", index, FILE);
        SharedPrefs.putLong("last_recommend_time", System.currentTimeMillis(), FILE);
    }
}
