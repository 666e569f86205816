/*
 * Static getters and setters over SharedPrefs keys for app-lock state: setup completion, intruder
 * selfie options, lock timing, the locked-app map and password-recovery email data. Each getter
 * reads the same key its setter writes and returns a fixed default when nothing is stored. The one
 * exception is appInitFinished, a plain static field that is never persisted.
 */
package app.lock.config;

import app.prefs.SharedPrefs;

import java.util.HashMap;

public class LockPrefs {


    /**
     * Held only in memory and touched only by setInitFlag and isInitFlag, so it starts as false in
     * every new process. It is separate from the persisted flag that isAppInitFinished reads.
     */
    public static boolean appInitFinished;

    public static boolean isAppInitFinished() {
        return SharedPrefs.getBoolean("key_init_app_finish", false);
    }

    /**
     * Writes the key that isAppInitFinished reads, so passing true here makes that getter return
     * true.
     */
    public static void setProtectConfirmed(boolean isFinish) {
        SharedPrefs.putBoolean("key_init_app_finish", isFinish);
    }

    public static boolean isPwdInitFinished() {
        return SharedPrefs.getBoolean("key_init_pwd_finish", false);
    }

    /**
     * Writes the key read by isPwdInitFinished.
     */
    public static void setPasswordCreated(boolean isFinish) {
        SharedPrefs.putBoolean("key_init_pwd_finish", isFinish);
    }

    public static boolean isIntruderSelfieEnabled() {
        return SharedPrefs.getBoolean("key_intruder_selfie_switch", false);
    }

    public static void setIntruderSelfieEnabled(boolean isFinish) {
        SharedPrefs.putBoolean("key_intruder_selfie_switch", isFinish);
    }

    public static boolean isSelfieTipsDialogShown() {
        return SharedPrefs.getBoolean("key_show_selfie_tips_dialog", false);
    }

    public static void setSelfieTipsDialogShown(boolean isFinish) {
        SharedPrefs.putBoolean("key_show_selfie_tips_dialog", isFinish);
    }

    /**
     * Returns 0 when no time has been stored; no setter for this key exists in this class.
     */
    public static long getLastScreenOffTime() {
        return SharedPrefs.getLong("key_last_screen_off_time", 0L);
    }


    /**
     * The whole map goes under one key and is read back with getAll on that same key by
     * getLocalLockedApps.
     */
    public static void setLocalLockedApps(HashMap<String, String> map) {
        SharedPrefs.replaceAll("key_local_locked_apps", map);
    }

    public static HashMap<String, String> getLocalLockedApps() {
        return SharedPrefs.getAll("key_local_locked_apps");
    }

    public static void setInitFlag(boolean falg) {
        appInitFinished = falg;
    }

    public static boolean isInitFlag() {
        return appInitFinished;
    }

    public static void setLockTimeType(int type) {
        SharedPrefs.putInt("key_lock_time_type", type);
    }

    /**
     * The caller chooses the value returned when no type has been saved yet.
     */
    public static int getLockTimeType(int defaultValue) {
        return SharedPrefs.getInt("key_lock_time_type", defaultValue);
    }

    public static void setSelfieSaveData(String data) {
        SharedPrefs.putString("key_selfie_save_data", data);
    }

    public static String getSelfieSaveData() {
        // An empty string means nothing has been saved; the two email getters below use the same
        // default.
        return SharedPrefs.getString("key_selfie_save_data", "");
    }

    public static void setRetrieveEmail(String email) {
        SharedPrefs.putString("key_retrieve_email", email);
    }

    public static String getRetrieveEmail() {
        return SharedPrefs.getString("key_retrieve_email", "");
    }

    public static void setRetrieveEmailCode(String code) {
        SharedPrefs.putString("key_retrieve_email_code", code);
    }

    public static String getRetrieveEmailCode() {
        return SharedPrefs.getString("key_retrieve_email_code", "");
    }

    public static HashMap<String, String> getLocalDelRecommendApps() {
        return SharedPrefs.getAll("key_local_del_recommend_apps");
    }

}
