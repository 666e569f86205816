package service.monitor;

import android.content.ComponentName;
import android.os.Bundle;

import app.common.log.Logger;

/**
 * 分发外部广播
 */

public class IntentDispatcher {

    /**
     * Maps broadcast action strings to ServiceMonitor calls, and listeners run later on the main
     * thread. A null action throws NullPointerException in the string switch. Unknown actions are
     * ignored.
     */
    public static void dispatch(String action, Bundle data) {

        switch (action) {
            case "android.action.service.start.monitor":
                ServiceMonitor.getInstance().onStart();
                break;
            case "android.action.service.resume.monitor":
                ServiceMonitor.getInstance().onResume();
                break;
            case "android.action.service.pause.monitor":
                ServiceMonitor.getInstance().onPause();
                break;
            case "android.action.service.destroy.monitor":
                ServiceMonitor.getInstance().onDestroy();
                break;
            case "android.action.service.switch.app": {
                // Actions that carry extras are dropped when data is null. Lifecycle and
                // usage-stats actions need no extras and never check it.
                if (data == null) {
                    return;
                }
                Logger.log("handleIntent:android.action.service.switch.app");
                ComponentName preComponent = data.getParcelable("key_pre_component_name");
                ComponentName currentComponent = data.getParcelable("key_current_component_name");
                ServiceMonitor.getInstance().onComponentSwitched(preComponent, currentComponent);
            }
            break;
            case "android.action.service.usage.stats.denied": {
                ServiceMonitor.getInstance().onUsageStatsDenied();
            }
            break;
            case "android.action.service.package.changed": {
                if (data == null) {
                    return;
                }
                String packageAction = data.getString("key_package_action");
                String packageName = data.getString("key_package_name");
                ServiceMonitor.getInstance().onPackageChanged(packageAction, packageName);
            }
            break;
            case "android.action.service.screen.changed": {
                if (data == null) {
                    return;
                }
                String from = data.getString("key_screen_status");
                ServiceMonitor.getInstance().onScreenChanged(from);
            }
            break;
            case "android.action.service.start": {
                if (data == null) {
                    return;
                }
                String from = data.getString("key_alive_from");
                // A missing key_pull_live reads as false.
                boolean pullLive = data.getBoolean("key_pull_live");
                ServiceMonitor.getInstance().onServiceStarted(from, pullLive);
            }
            break;
            default:
                break;
        }
    }
}
