package service.monitor;

import android.content.ComponentName;

/**
 * 监听主服务的一些状态
 */

public interface MonitorListener {

    /**
     * 开启时调用
     */
    void onStart();

    /**
     * 激活状态时调用
     */
    void onResume();

    /**
     * 切入后台调用
     */
    void onPause();

    /**
     * 销毁时调用
     */
    void onDestroy();

    /**
     * 当前应用切换
     *
     * @param preComponentName     离开的应用组件
     * @param currentComponentName 最新应用组件
     */
    void onComponentSwitched(ComponentName preComponentName, ComponentName currentComponentName);

    /**
     * 拒绝应用使用权限
     *
     */
    void onUsageStatsDenied();

    /**
     * 应用安装、卸载、变化了
     *
     * @param action
     * @param packageName
     */
    void onPackageChanged(String action, String packageName);

    /**
     * 屏幕熄灭或点亮
     *
     * @param from
     */
    void onScreenChanged(String from);

    /**
     * 服务激活
     * @param aliveFrom
     * @param pullLive
     */
    void onServiceStarted(String aliveFrom, boolean pullLive);

}
