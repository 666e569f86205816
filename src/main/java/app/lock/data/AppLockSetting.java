/*
 * Plain holder of lock settings whose defaults match those LockSpUtil uses for absent keys; only
 * hidePatternLine is accessible outside this package.
 */
package app.lock.data;

public class AppLockSetting {

    // 当前的验证类型
    int pwdType = 1;

    // 图案锁屏的密码
    String patternPwd = "";

    // 数字锁屏的密码
    String numberPwd = "";

    // 是否开启指纹解锁
    boolean fingerprintOpen = false;

    // 是否开启振动
    boolean vibration = false;

    // 安装后未锁应用时是否提醒
    boolean remindNewApp = true;

    // 是否隐藏图案解锁手势路径
    public boolean hidePatternLine = false;
}
