package app.lock.config;

import android.content.Intent;

/**
 * What AppLockManager.lock needs to put a lock in front of an app: the locked package, the page to
 * open after a right password, and the lock and password types it fills in itself.
 */
public class LaunchParams {

    /**
     * 被锁应用的包名
     */
    public String appPkgName;

    /**
     * 验证通过后打开的页面, 为null时只关闭锁
     */
    public Intent nextPageIntent;

    /**
     * 0 未指定, 1 Activity, 2 悬浮窗; AppLockManager.lock 在为0时按悬浮窗权限选择
     */
    public int lockType;

    /**
     * 1 图案, 2 数字; AppLockManager.lock 总是改为已保存的类型
     */
    public int pwdType;

    public boolean firstLockMain;

    public boolean firstLockPrivacy;

    /**
     * 锁住本应用的页面, 验证通过后打开 nextPageIntent. Always the Activity lock (1): the floating lock
     * opens no next page.
     */
    public static LaunchParams create(Intent nextPageIntent, String appPkgName, boolean firstLockMain, boolean firstLockPrivacy) {
        LaunchParams params = fromPackage(appPkgName);
        params.lockType = 1;
        params.nextPageIntent = nextPageIntent;
        params.firstLockMain = firstLockMain;
        params.firstLockPrivacy = firstLockPrivacy;
        return params;
    }

    /**
     * 锁住来到前台的第三方应用
     */
    public static LaunchParams fromPackage(String appPkgName) {
        LaunchParams params = new LaunchParams();
        params.appPkgName = appPkgName;
        return params;
    }

    @Override
    public String toString() {
        return "LaunchParams{pkg=" + appPkgName + ", lockType=" + lockType + ", pwdType=" + pwdType + "}";
    }
}
