package app.lock.monitor;

import android.content.ComponentName;

/**
 * 监听方法
 */
public interface LockMonitorListener {
    /**
     * 监听服务开始运行时调用
     */
    void onServiceStart();

    /**
     * 监听恢复时调用
     */
    void onResume();

    /**
     * 监听暂停时调用
     */
    void onPause();

    /**
     * 当没有使用情况访问权限时调用
     */
    void onUsageStatsDenied();


    /**
     * 监听服务销毁时调用
     */
    void onServiceDestroy();

    /**
     * app切换时调用, 参数是切换前后的组件名
     */
    void onAppSwitch(ComponentName preCompentName, ComponentName currentCompentName);

    /**
     * 当有应用包变化时调用
     */
    void onPackageChanged(String packageAction, String packageName);

    /**
     * 屏幕状态变化时调用
     */
    void onScreenChanged(String status);

    /**
     * 当AliveSession启动时的回调
     *
     * @param aliveFrom     来源
     * @param isPullLiveWorked 是否由pullLive启动
     */
    void onAliveStart(String aliveFrom, boolean isPullLiveWorked);
}
