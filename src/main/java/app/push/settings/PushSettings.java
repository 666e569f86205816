/*
 * Static accessors over ServicePrefs for push-notification and related pop-up settings. Each value
 * sits under a fixed key, and the getter returns a default when nothing is stored. Intervals are
 * kept in milliseconds: setters convert from minutes or days and getters return milliseconds.
 * Values per push id or per clean type add a suffix to the key.
 */
package app.push.settings;

import app.prefs.ServicePrefs;

import java.util.concurrent.TimeUnit;

public class PushSettings {

    /**
     * Six hours, 21,600,000 ms, returned until an interval is stored.
     */
    private static final long DEFAULT_INTERVAL = TimeUnit.HOURS.toMillis(6);

    public static void setPushEnabled(boolean enabled) {
        ServicePrefs.putBoolean("key_push_enable", enabled);
    }

    public static boolean isPushEnabled() {
        return ServicePrefs.getBoolean("key_push_enable", true);
    }

    /**
     * Takes minutes but stores milliseconds: 30 becomes 1,800,000, which is what getPushInterval
     * returns.
     */
    public static void setPushInterval(long minute) {
        ServicePrefs.putLong("key_push_interval", TimeUnit.MINUTES.toMillis(minute));
    }

    public static long getPushInterval() {
        return ServicePrefs.getLong("key_push_interval", DEFAULT_INTERVAL);
    }

    public static void setLastPushTime(long lastPushTime) {
        ServicePrefs.putLong("key_last_push_time", lastPushTime);
    }

    /**
     * 0 means no push time has been stored.
     */
    public static long getLastPushTime() {
        return ServicePrefs.getLong("key_last_push_time", 0L);
    }

    /**
     * -1 means no index has been stored.
     */
    public static int getLastPushIndex() {
        return ServicePrefs.getInt("key_last_push_index", -1);
    }

    public static void setLastPushIndex(int lastPushIndex) {
        ServicePrefs.putInt("key_last_push_index", lastPushIndex);
    }

    public static void setMemoryThreshold(int memoryThreshold) {
        ServicePrefs.putInt("key_memory_threshold", memoryThreshold);
    }

    public static int getMemoryThreshold() {
        // Defaults to 60 when unset.
        return ServicePrefs.getInt("key_memory_threshold", 60);
    }

    /**
     * There is no setter here, so this returns 35 unless the key is written elsewhere.
     */
    public static int getTemperatureThreshold() {
        return ServicePrefs.getInt("key_temperature_threshold", 35);
    }

    public static int getTrashThreshold() {
        return ServicePrefs.getInt("key_trash_threshold", 500);
    }

    public static void setTrashThreshold(int trashThreshold) {
        ServicePrefs.putInt("key_trash_threshold", trashThreshold);
    }

    public static void setAvoidPush(boolean enabled) {
        // Keys are case-sensitive, so this upper-case key is separate from the lower-case ones.
        ServicePrefs.putBoolean("KEY_PUSH_AVOID", enabled);
    }

    public static boolean isAvoidPush() {
        return ServicePrefs.getBoolean("KEY_PUSH_AVOID", false);
    }


    public static boolean isAvoidPushAndOutside() {
        // Read-only here, defaulting to true.
        return ServicePrefs.getBoolean("key_avoid_push_and_outside", true);
    }

    public static void setLastPushTimeWithId(int id, long currentTime) {
        // One key per id, e.g. id 3 uses "key_last_push_time_with_id_3"; getLastPushTimeWithId
        // returns 0 for ids never stored.
        ServicePrefs.putLong("key_last_push_time_with_id_" + id,
                currentTime);
    }

    public static long getLastPushTimeWithId(int id) {
        return ServicePrefs.getLong("key_last_push_time_with_id_" + id, 0L);
    }

    public static boolean isNoDismissEnabled() {
        return ServicePrefs.getBoolean("key_no_dismiss_enabled", true);
    }

    public static void setNoDismissEnabled(boolean isNoDismissEnabled) {
        ServicePrefs.putBoolean("key_no_dismiss_enabled", isNoDismissEnabled);
    }

    public static boolean isFloatWindowEnabled() {
        return ServicePrefs.getBoolean("key_float_window_enable", true);
    }

    public static void setFloatWindowEnabled(boolean enabled) {
        ServicePrefs.putBoolean("key_float_window_enable", enabled);
    }

    public static void setFloatWindowDismissTime(int seconds) {
        // Stored as whole seconds; this class has no matching getter.
        ServicePrefs.putInt("key_float_window_dismiss_time", seconds);
    }

    public static void setDuplicatePushInterval(int days) {
        // Days are stored as milliseconds; when unset the getter returns 5 days, 432,000,000 ms.
        ServicePrefs.putLong("key_duplicate_push_interval", TimeUnit.DAYS.toMillis(days));
    }

    public static long getDuplicatePushInterval () {
        return ServicePrefs.getLong("key_duplicate_push_interval", TimeUnit.DAYS.toMillis(5));
    }

    public static void setDuplicateUnusePushInterval(int days) {
        ServicePrefs.putLong("key_duplicate_unuse_push_interval", TimeUnit.DAYS.toMillis(days));
    }

    public static long getDuplicateUnusePushInterval () {
        // Defaults to 2 days, 172,800,000 ms.
        return ServicePrefs.getLong("key_duplicate_unuse_push_interval", TimeUnit.DAYS.toMillis(2));
    }

    public static void setUninstallDialogEnabled(boolean enabled) {
        ServicePrefs.putBoolean("key_uninstall_dialog_enable", enabled);
    }

    public static boolean isUninstallDialogEnabled() {
        return ServicePrefs.getBoolean("key_uninstall_dialog_enable", true);
    }

    /**
     * The key ends with the enum name, e.g. BOOST gives "key_boost_remind_state_BOOST"; -1 when
     * unset, and type must not be null.
     */
    public static int getBoostRemindState(CleanType type) {
        return ServicePrefs.getInt("key_boost_remind_state_" + type.name(), -1);
    }
}
