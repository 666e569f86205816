/*
 * Keeps one in-memory AppLockSetting and writes each change through to SharedPreferences via
 * LockSpUtil. Settings are loaded once, when the instance is built. Each setter updates the cached
 * field first and then persists it, so getters later read the cache without touching storage. The
 * null checks in most accessors reload only if the cache is missing, and initSetting never leaves
 * it missing after it returns.
 */
package app.lock.data;

import app.common.log.Logger;

public class AppLockDataManager {

    /**
     * Cached settings; initSetting assigns it either from storage or as fresh defaults.
     */
    private AppLockSetting mSettings;

    /**
     * Loading goes through LockSpUtil.getLockSp, which uses AppLockManager's context, so the first
     * getInstance call needs AppLockManager.setContext done beforehand.
     */
    private AppLockDataManager() {
        initSetting();
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * guarantees a single instance across threads.
     */
    private static class DataHolder {
        private static final AppLockDataManager INSTANCE = new AppLockDataManager();
    }

    public static AppLockDataManager getInstance() {
        return DataHolder.INSTANCE;
    }

    /**
     * 设置密码类型
     */
    public void setPwdType(int pwdType) {
        if (null == mSettings) {
            initSetting();
        }
        mSettings.pwdType = pwdType;
        LockSpUtil.setPwdType(pwdType);
    }

    /**
     * Reads the cache without a null check and relies on the constructor having filled it.
     */
    public int getPwdType() {
        return mSettings.pwdType;
    }

    /**
     * 获取数值型密码
     */
    public String getNumberPwd() {
        if (null == mSettings) {
            initSetting();
        }
        return mSettings.numberPwd;
    }

    /**
     * 设置数值型密码
     */
    public void setNumberPwd(String pwd) {
        if (null == mSettings) {
            initSetting();
        }
        mSettings.numberPwd = pwd;
        LockSpUtil.setNumberPwd(pwd);
    }

    /**
     * 设置图案密码
     */
    public void setPatternPwd(String pwd) {
        if (null == mSettings) {
            initSetting();
        }
        mSettings.patternPwd = pwd;
        LockSpUtil.setPatternPwd(pwd);
    }

    /**
     * 获取图案密码
     */
    public String getPatternPwd() {
        if (null == mSettings) {
            initSetting();
        }
        return mSettings.patternPwd;
    }

    /**
     * 设置指纹是否打开
     */
    public void setFingerprintOpen(boolean isOpen) {
        if (null == mSettings) {
            initSetting();
        }
        mSettings.fingerprintOpen = isOpen;
        LockSpUtil.setFingerprintOpen(isOpen);
    }

    /**
     * 指纹是否打开
     */
    public boolean isFingerprintOpen() {
        if (null == mSettings) {
            initSetting();
        }
        return mSettings.fingerprintOpen;
    }

    /**
     * 设置振动是否打开
     */
    public void setVibration(boolean isOpen) {
        if (null == mSettings) {
            initSetting();
        }
        mSettings.vibration = isOpen;
        LockSpUtil.setVibration(isOpen);
    }


    /**
     * 振动是否打开
     */
    public boolean isVibration() {
        if (null == mSettings) {
            initSetting();
        }
        return mSettings.vibration;
    }

    /**
     * 设置是否提醒新安装未锁应用
     */
    public void setRemindNewApp(boolean isRemind) {
        if (null == mSettings) {
            initSetting();
        }
        mSettings.remindNewApp = isRemind;
        LockSpUtil.setRemindNewApp(isRemind);
    }

    /**
     * 是否提醒新安装未锁应用
     */
    public boolean isRemindNewApp() {
        if (null == mSettings) {
            initSetting();
        }
        return mSettings.remindNewApp;
    }

    /**
     * 初始化setting, 读取失败时使用默认值
     */
    public void initSetting() {
        // A second call keeps the existing cache and does not reread storage, so the call in
        // AppLockManager.init after construction leaves the values as they are.
        if (null == mSettings) {
            mSettings = LockSpUtil.getAppLockSetting();
        }

        // The fallback defaults are pwdType 1, empty passwords, fingerprint and vibration off,
        // new-app reminder on, and pattern line shown.
        if (null == mSettings) {
            Logger.error("AppLockDataMgr", "LockSpUtil.getAppLockSetting() failure");
            mSettings = new AppLockSetting();
        }
    }

    /**
     * 是否隐藏图案手势路径
     */
    public boolean isHidePatternLine() {
        if (null == mSettings) {
            initSetting();
        }
        // There is no setter here, so this value comes only from the key_hide_pattern_line
        // preference or the default false.
        return mSettings.hidePatternLine;
    }

}
