/*
 * Single entry point for the lock. It holds the application Context and LockConfig, initializes
 * the settings, core and module managers, and starts the verify or create screens. setContext must
 * run before init and before anything reads settings, because AppLockDataManager loads
 * SharedPreferences through this class's context. lock picks a presentation, either an Activity or
 * a floating window, and always stamps the stored password type onto the launch parameters before
 * starting it.
 */
package app.lock2;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.core.LockCoreManager;
import app.lock.config.LaunchParams;
import app.lock.data.AppLockDataManager;
import app.lock.module.LockModuleManager;
import app.util.OverlayPermissionUtils;
import base.app.lock.sdk.core.config.LockConfig;
import app.common.log.Logger;
import com.talrobex.superlock.lib.core.ui.activity.BaseLockCreateActivity;
import com.talrobex.superlock.lib.core.ui.activity.BaseLockVerifyActivity;

/*
 * AppLock的统一调用入口类，调用init前需要先设置Context
 */
public class AppLockManager {

    /**
     * Null until init succeeds; getConfig returns it as is.
     */
    private LockConfig mLockConfig;

    /**
     * Set only by setContext. LockSpUtil.getLockSp dereferences it, so it must be set before any
     * settings are read.
     */
    private Context mContext;

    private AppLockManager() {
    }

    public static AppLockManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    private static class ManagerHolder {
        private static final AppLockManager INSTANCE = new AppLockManager();
    }

    /**
     * 初始化AppLock
     *
     * @param appLockConfig   appLock需要的配置项
     * @param callBack        指纹回调
     */
    public void init(LockConfig appLockConfig, FingerprintManagerCompat.AuthenticationCallback callBack) {
        // Checked first because the initSetting call below reads SharedPreferences through this
        // context.
        if (null == mContext) {
            throw new IllegalArgumentException("must call setContext before init");
        }

        // A config without viewConfig is rejected as well, and nothing is stored when either check
        // throws.
        if (appLockConfig == null || appLockConfig.viewConfig == null) {
            throw new IllegalArgumentException("AppLockConfig is null");
        }

        mLockConfig = appLockConfig;


        // 初始化AppLock执行必须信息
        AppLockDataManager.getInstance().initSetting();
        LockCoreManager.getInstance().init(mContext);
        LockModuleManager.getInstance().init(mContext);
    }

    /**
     * 获取appLockConfig，若在init之后调用一定不会为null
     */
    public LockConfig getConfig() {
        return mLockConfig;
    }

    /**
     * 按指定的锁类型加锁, 未指定时有悬浮窗权限则使用WindowManager, 否则使用Activity
     *
     * @param context      当前环境, 不能null
     * @param launchParams 锁参数, 不能null
     */
    public void lock(Context context, @NonNull LaunchParams launchParams) {
        // lockType 0 means unspecified and is resolved from overlay permission. The caller's
        // LaunchParams object is changed in place, so it keeps the chosen type afterwards.
        if (launchParams.lockType == 0) {
            if (OverlayPermissionUtils.canDrawOverlays(context)) {
                launchParams.lockType = 2;
            } else {
                launchParams.lockType = 1;
            }

        }
        Logger.debug("AppLockManager", "AppLockManager lock " + launchParams);
        // The stored password type always overrides whatever pwdType the caller set.
        launchParams.pwdType = AppLockDataManager.getInstance().getPwdType();
        int lockType = launchParams.lockType;

        // 根据指定的锁类型启动: 1为Activity, 2为悬浮窗
        if (1 == lockType) {
            BaseLockVerifyActivity.lock(context, launchParams);
        } else if (2 == lockType) {
            LockFloatingManager.getInstance().showLockView(context, launchParams);
        } else {
            // Any other lockType only logs an error, and no lock is shown.
            Logger.error("AppLockManager", "\u4e0d\u652f\u6301\u7684lockType\u7c7b\u578b");
        }
    }

    /**
     * 启动创建密码的页面
     *
     * @param activity     activity
     * @param pwdType      密码类型
     * @param requestCode  请求码
     */
    public void startLockCreate(Activity activity, int pwdType, int requestCode) {
        BaseLockCreateActivity.start(activity, pwdType, BaseLockCreateActivity.OPERATION_FIRST_CREATE_FOR_PWD_TYPE, requestCode);
    }

    /**
     * 启动修改密码的页面
     *
     * @param activity     activity
     * @param requestCode  请求码
     */
    public void startLockModify(Activity activity, int requestCode) {
        // Modify reuses the currently stored password type instead of taking one from the caller.
        BaseLockCreateActivity.start(activity, AppLockDataManager.getInstance().getPwdType(), BaseLockCreateActivity.OPERATION_CHANGE_PWD, requestCode);
    }

    /**
     * 启动重置密码的页面
     *
     * @param activity     activity
     * @param pwdType      密码类型
     * @param fromLockOtherApp 是否是从锁了其他app的界面过来的
     */
    public void startLockReset(Activity activity, int pwdType, boolean fromLockOtherApp) {
        // Unlike create and modify, this passes fromLockOtherApp and no request code.
        BaseLockCreateActivity.start(activity, pwdType, BaseLockCreateActivity.OPERATION_RESET_PWD, fromLockOtherApp);
    }
}
