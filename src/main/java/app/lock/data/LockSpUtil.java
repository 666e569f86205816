/*
 * Wraps two SharedPreferences files. lock_config is opened through AppLockManager's stored context
 * and holds the password type, passwords and option flags. lock_inner_config is opened through a
 * caller's context and holds the open status. getAppLockSetting reads every lock_config key into a
 * fresh AppLockSetting. Each setter writes one key with apply, which updates the in-memory
 * preferences at once and writes to disk in the background.
 */
package app.lock.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.lock2.AppLockManager;

public class LockSpUtil {

    /**
     * Throws NullPointerException if AppLockManager.setContext has not run yet, because getContext
     * then returns null.
     */
    public static SharedPreferences getLockSp() {
        return AppLockManager.getInstance().getContext().getSharedPreferences("lock_config", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getInnerSp(Context context) {
        return context.getSharedPreferences("lock_inner_config", Context.MODE_PRIVATE);
    }

    // 记录当前的开启状态, 防止每次都通过SharedPreferences去读状态
    private static int sOpenStatus = 0;

    public static AppLockSetting getAppLockSetting() {
        AppLockSetting appLockSetting = new AppLockSetting();
        SharedPreferences lockSp = getLockSp();
        appLockSetting.pwdType = lockSp.getInt("key_current_pwd_type", 1);
        appLockSetting.patternPwd = lockSp.getString("key_pattern_pwd", "");
        appLockSetting.numberPwd = lockSp.getString("key_number_pwd", "");
        appLockSetting.fingerprintOpen = lockSp.getBoolean("key_is_open_fingerprint", false);
        appLockSetting.vibration = lockSp.getBoolean("key_vibration", false);
        appLockSetting.remindNewApp = lockSp.getBoolean("key_remind_new_app", true);
        appLockSetting.hidePatternLine = lockSp.getBoolean("key_hide_pattern_line", false);
        return appLockSetting;
    }

    /**
     * 设置密码类型
     */
    public static void setPwdType(int pwdType) {
        getLockSp().edit().putInt("key_current_pwd_type", pwdType).apply();
    }

    /**
     * 设置数值型密码
     */
    public static void setNumberPwd(String pwd) {
        getLockSp().edit().putString("key_number_pwd", pwd).apply();
    }

    /**
     * 设置图案密码
     */
    public static void setPatternPwd(String pwd) {
            getLockSp().edit().putString("key_pattern_pwd", pwd).apply();
    }

    /**
     * 设置指纹是否打开
     */
    public static void setFingerprintOpen(boolean isOpen) {
        getLockSp().edit().putBoolean("key_is_open_fingerprint", isOpen).apply();
    }

    /**
     * 设置振动是否打开
     */
    public static void setVibration(boolean isOpen) {
        getLockSp().edit().putBoolean("key_vibration", isOpen).apply();
    }

    /**
     * 设置是否提示安装后未锁应用
     */
    public static void setRemindNewApp(boolean isRemind) {
        getLockSp().edit().putBoolean("key_remind_new_app", isRemind).apply();
    }

    /**
     * 获取加锁Open状态
     */
    public static int getOpenStatus(Context context) {
        // 0 marks the cache as not loaded. A missing key yields -1, which is then cached. A stored
        // 0 is reread from storage on every call.
        if (sOpenStatus == 0) {
            sOpenStatus = getInnerSp(context).getInt("key_open_status", -1);
        }
        return sOpenStatus;
    }

    /**
     * 设置加锁Open状态
     */
    public static void setOpenStatus(int openStatus, Context context) {
        // The cache is updated before the background write, so getOpenStatus sees the new value
        // immediately.
        sOpenStatus = openStatus;
        getInnerSp(context).edit().putInt("key_open_status", openStatus).apply();
    }

}
