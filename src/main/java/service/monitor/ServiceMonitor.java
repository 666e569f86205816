package service.monitor;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主服务的一些变化监控
 */
public class ServiceMonitor implements MonitorListener {

    /**
     * The holder defers creating the singleton until getInstance first runs, and JVM class
     * initialization ensures only one instance exists even across threads.
     */
    public static class InstanceHolder {
        public static final ServiceMonitor INSTANCE = new ServiceMonitor();
    }

    /**
     * 开启
     */
    private static final int ACTION_START = 1;

    /**
     * 激活
     */
    private static final int ACTION_RESUME = 2;

    /**
     * 切入后台
     */
    private static final int ACTION_PAUSE = 3;

    /**
     * 销毁
     */
    private static final int ACTION_DESTROY = 4;

    private static final int ACTION_APP_SWITCHED = 5;

    /**
     * 应用使用情况访问权限被拒绝
     */
    private static final int ACTION_USAGE_STATS_DENIED = 6;

    private static final int ACTION_PACKAGE_CHANGED = 7;

    /**
     * 锁屏或解锁
     */
    private static final int ACTION_SCREEN_CHANGED = 8;

    /**
     * 服务激活
     */
    private static final int ACTION_SERVICE_START = 9;
    
    // 上一个组件名
    private static final String KEY_PRE_COMPONENT_NAME = "key_pre_component_name";
    
    // 当前组件名
    private static final String KEY_CURRENT_COMPONENT_NAME = "key_current_component_name";

    /**
     * The same key strings appear as literals in IntentDispatcher for incoming broadcast data.
     * Nothing in code links the two sets, so a rename must be made in both places.
     */
    private static final String KEY_PACKAGE_ACTION = "key_package_action";
    private static final String KEY_PACKAGE_NAME = "key_package_name";
    private static final String KEY_ALIVE_FROM = "key_alive_from";
    private static final String KEY_PULL_LIVE = "key_pull_live";
    private static final String KEY_SCREEN_STATUS = "key_screen_status";

    /**
     * Each add is synchronized, but the handler loops over the list without holding its lock. This
     * class has no remove method.
     */
    public List<MonitorListener> listeners = Collections.synchronizedList(new ArrayList<MonitorListener>());
    /**
     * The handler is bound to the main looper, so every listener callback runs on the main thread,
     * whichever thread called the onXxx method here.
     */
    public Handler handler = new MonitorHandler();

    public ServiceMonitor() {
    }

    public static ServiceMonitor getInstance() {
        return ServiceMonitor.InstanceHolder.INSTANCE;
    }

    /**
     * A listener already present, compared by equals, is not added again, so it receives each
     * event once.
     */
    public void addListener(@NonNull MonitorListener listener) {
        if (listeners.indexOf(listener) != -1) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Each callback only posts a message. Listeners are called later, in posting order, even when
     * the caller is already on the main thread.
     */
    @Override
    public void onStart() {
        handler.sendEmptyMessage(ACTION_START);
    }

    @Override
    public void onResume() {
        handler.sendEmptyMessage(ACTION_RESUME);
    }

    @Override
    public void onPause() {
        handler.sendEmptyMessage(ACTION_PAUSE);
    }

    @Override
    public void onDestroy() {
        handler.sendEmptyMessage(ACTION_DESTROY);
    }

    @Override
    public void onComponentSwitched(ComponentName preComponentName, ComponentName currentComponentName) {
        // Arguments travel in a Bundle, so null component names reach listeners as null.
        Message msg = handler.obtainMessage(ACTION_APP_SWITCHED);
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PRE_COMPONENT_NAME, preComponentName);
        bundle.putParcelable(KEY_CURRENT_COMPONENT_NAME, currentComponentName);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void onUsageStatsDenied() {
        handler.sendEmptyMessage(ACTION_USAGE_STATS_DENIED);
    }

    @Override
    public void onPackageChanged(String action, String packageName) {
        Message msg = handler.obtainMessage(ACTION_PACKAGE_CHANGED);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PACKAGE_ACTION, action);
        bundle.putString(KEY_PACKAGE_NAME, packageName);
        msg.setData(bundle);
        handler.sendMessage(msg);    }

    /**
     * 锁屏或解锁
     *
     * @param from
     */
    @Override
    public void onScreenChanged(String from) {
        Message msg = handler.obtainMessage(ACTION_SCREEN_CHANGED);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SCREEN_STATUS, from);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 激活服务
     *
     * @param aliveFrom
     * @param pullLive
     */
    @Override
    public void onServiceStarted(String aliveFrom, boolean pullLive) {
        Message msg = handler.obtainMessage(ACTION_SERVICE_START);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ALIVE_FROM, aliveFrom);
        bundle.putBoolean(KEY_PULL_LIVE, pullLive);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * The handler is a non-static inner class so it can read the outer listeners list.
     */
    public class MonitorHandler extends Handler {
        public MonitorHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACTION_START:
                    for (MonitorListener listener : listeners) {
                        listener.onStart();
                    }
                    break;
                case ACTION_RESUME:
                    for (MonitorListener listener : listeners) {
                        listener.onResume();
                    }
                    break;
                case ACTION_PAUSE:
                    for (MonitorListener listener : listeners) {
                        listener.onPause();
                    }
                    break;
                case ACTION_DESTROY:
                    for (MonitorListener listener : listeners) {
                        listener.onDestroy();
                    }
                    break;
                case ACTION_APP_SWITCHED:
                    Bundle bundle = msg.getData();
                    // Message.getData creates an empty Bundle when none was set, so a missing key
                    // reads as null rather than hitting this branch. A return here skips only the
                    // current message.
                    if (bundle == null) {
                        return;
                    }
                    ComponentName preComponentName = bundle.getParcelable(KEY_PRE_COMPONENT_NAME);
                    ComponentName currentComponentName = bundle.getParcelable(KEY_CURRENT_COMPONENT_NAME);
                    for (MonitorListener listener : listeners) {
                        listener.onComponentSwitched(preComponentName, currentComponentName);
                    }
                    break;
                case ACTION_USAGE_STATS_DENIED:
                    for (MonitorListener listener : listeners) {
                        listener.onUsageStatsDenied();
                    }
                    break;
                case ACTION_PACKAGE_CHANGED:
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    String action = data.getString(KEY_PACKAGE_ACTION);
                    String packageName = data.getString(KEY_PACKAGE_NAME);
                    for (MonitorListener listener : listeners) {
                        listener.onPackageChanged(action, packageName);
                    }
                    break;
                case ACTION_SCREEN_CHANGED:
                    Bundle screenBundle = msg.getData();
                    if (screenBundle == null) {
                        return;
                    }
                    String screenStatus = screenBundle.getString(KEY_SCREEN_STATUS);
                    for (MonitorListener listener : listeners) {
                        listener.onScreenChanged(screenStatus);
                    }
                    break;
                case ACTION_SERVICE_START:
                    Bundle serviceBundle = msg.getData();
                    if (serviceBundle == null) {
                        return;
                    }
                    String from = serviceBundle.getString(KEY_ALIVE_FROM);
                    // A missing key_pull_live reads as false.
                    boolean flag = serviceBundle.getBoolean(KEY_PULL_LIVE);
                    for (MonitorListener listener : listeners) {
                        listener.onServiceStarted(from, flag);
                    }
                    break;
                // Unknown message codes are ignored.
                default:
                    break;
            }
        }
    }
}
