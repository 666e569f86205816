package base.app.lock.sdk.core.config;

import base.app.lock.sdk.core.ui.view.LockViewConfig;

/**
 * The one lock configuration. The Application fills viewConfig and hands it to AppLockManager.init;
 * the lock screens read the counts and lengths through AppLockManager.getConfig().
 */
public class LockConfig {

    /**
     * Which verify and create activities and which floating view class the lock uses. init refuses
     * a config without it.
     */
    public LockViewConfig viewConfig;

    /**
     * 数字密码的位数
     */
    public int passwordLength = 4;

    /**
     * 输错后恢复输入前的等待时间(毫秒)
     */
    public long resetDelay = 1000L;

    /**
     * 验证页面连续输错多少次后弹出忘记密码
     */
    public int forgetPwdFailureCount = 5;

    /**
     * 悬浮锁连续输错多少次后弹出菜单
     */
    public int maxFailureCount = 5;
}
