/*
 * Fans monitor events out to a list of LockMonitorListener objects on the main thread. Each public
 * callback can be called from any thread. It packs its arguments into a Bundle and posts a Message
 * with a fixed what code to a Handler bound to the main Looper. handleMessage then unpacks the
 * same Bundle keys and calls the matching method on every listener. Delivery is therefore
 * asynchronous and happens in posting order. The keys and codes a sender uses must match those in
 * the handler's switch. MonitorActionDispatcher forwards action strings to this singleton.
 */
package app.lock.monitor;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockMonitorManager implements LockMonitorListener {

    /**
     * Bound to the main Looper, so listeners run on the main thread whichever thread posted the
     * event.
     */
    private Handler mHandler;

    /**
     * Synchronized wrapper so that separate calls from different threads do not interleave; each
     * event reaches the listeners in list order.
     */
    private List<LockMonitorListener> mListeners;

    private LockMonitorManager() {
        mListeners = Collections.synchronizedList(new ArrayList<LockMonitorListener>());
        mHandler = new MonitorHandler();
    }

    /**
     * Turns what codes back into listener calls: 1 start, 2 resume, 3 pause, 4 destroy, 5 app
     * switch, 6 usage stats denied, 7 package change, 8 screen change, 9 alive start.
     */
    public class MonitorHandler extends Handler {

        public MonitorHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Any code not listed here matches no case and is ignored.
            switch (msg.what) {

                case 1:
                    for (LockMonitorListener listener : mListeners) {
                        listener.onServiceStart();
                    }
                    break;

                case 2:
                    for (LockMonitorListener listener : mListeners) {
                        listener.onResume();
                    }
                    break;

                case 3:
                    for (LockMonitorListener listener : mListeners) {
                        listener.onPause();
                    }
                    break;

                case 4:
                    for (LockMonitorListener listener : mListeners) {
                        listener.onServiceDestroy();
                    }
                    break;

                case 5:
                    Bundle switchApp = msg.getData();
                    if (switchApp == null) {
                        return;
                    }
                    // These keys must equal those written in onAppSwitch; a missing key yields
                    // null, which is passed on to the listeners as is.
                    ComponentName preComponentName = switchApp.getParcelable("key_pre_component_name");
                    ComponentName currentCompentName = switchApp.getParcelable("key_current_component_name");
                    for (LockMonitorListener listener : mListeners) {
                        listener.onAppSwitch(preComponentName, currentCompentName);
                    }
                    break;

                case 6:
                    for (LockMonitorListener listener : mListeners) {
                        listener.onUsageStatsDenied();
                    }
                    break;

                case 7: {
                    Bundle packageChanged = msg.getData();
                    if (packageChanged == null) {
                        return;
                    }
                    String packageAction = packageChanged.getString("key_package_action");
                    String packageName = packageChanged.getString("key_package_name");
                    for (LockMonitorListener listener : mListeners) {
                        listener.onPackageChanged(packageAction, packageName);
                    }
                    break;
                }

                case 8: {
                    Bundle screenChanged = msg.getData();
                    if (screenChanged == null) {
                        return;
                    }
                    String screenStatus = screenChanged.getString("key_screen_status");
                    for (LockMonitorListener listener : mListeners) {
                        listener.onScreenChanged(screenStatus);
                    }
                    break;
                }

                case 9: {
                    Bundle aliveStartObj = msg.getData();
                    if (aliveStartObj == null) {
                        return;
                    }
                    String aliveFrom = aliveStartObj.getString("key_alive_from");
                    // getBoolean yields false when the key is absent.
                    boolean isPullLiveWorked = aliveStartObj.getBoolean("key_pull_live");
                    for (LockMonitorListener listener : mListeners) {
                        listener.onAliveStart(aliveFrom, isPullLiveWorked);
                    }
                    break;
                }
            }
        }
    }

    private static class MonitorHolder {
        private static final LockMonitorManager INSTANCE = new LockMonitorManager();
    }

    public static LockMonitorManager getInstance() {
        return MonitorHolder.INSTANCE;
    }

    @Override
    public void onServiceStart() {
        // Events without arguments send an empty message, so only the what code travels.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onResume() {
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void onPause() {
        mHandler.sendEmptyMessage(3);
    }

    @Override
    public void onUsageStatsDenied() {
        mHandler.sendEmptyMessage(6);
    }

    @Override
    public void onServiceDestroy() {
        mHandler.sendEmptyMessage(4);
    }

    @Override
    public void onAppSwitch(ComponentName preComponentName, ComponentName currentComponentName) {
        // obtainMessage takes a pooled Message already targeted at mHandler. The Bundle carries
        // both component names, so listeners see the switch from the previous component to the
        // current one.
        Message msg = mHandler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_pre_component_name", preComponentName);
        bundle.putParcelable("key_current_component_name", currentComponentName);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onPackageChanged(String action, String packageName) {
        Message msg = mHandler.obtainMessage(7);
        Bundle bundle = new Bundle();
        bundle.putString("key_package_action", action);
        bundle.putString("key_package_name", packageName);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onScreenChanged(String status) {
        Message msg = mHandler.obtainMessage(8);
        Bundle bundle = new Bundle();
        bundle.putString("key_screen_status", status);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onAliveStart(String aliveFrom, boolean isPullLiveWorked) {
        // Both alive fields travel in the Bundle, and handler case 9 reads them back with the same
        // keys.
        Message msg = mHandler.obtainMessage(9);
        Bundle bundle = new Bundle();
        bundle.putString("key_alive_from", aliveFrom);
        bundle.putBoolean("key_pull_live", isPullLiveWorked);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

}
