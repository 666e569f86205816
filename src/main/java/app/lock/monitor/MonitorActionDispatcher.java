/*
 * Maps an action string and an optional Bundle to the matching LockMonitorManager callback. The
 * payload is read with the same keys the manager's handler uses. Actions that carry arguments
 * return without dispatching when the Bundle is null, and unknown actions are ignored.
 */
package app.lock.monitor;

import android.content.ComponentName;
import android.os.Bundle;

public class MonitorActionDispatcher {

    /**
     * action must not be null, because a switch on a null String throws NullPointerException.
     */
    public static void dispatch(String action, Bundle obj) {
        switch (action) {
            case "android.action.service.start.monitor": {
                LockMonitorManager.getInstance().onServiceStart();
            }
            break;

            case "android.action.service.resume.monitor": {
                LockMonitorManager.getInstance().onResume();
            }
            break;

            case "android.action.service.pause.monitor": {
                LockMonitorManager.getInstance().onPause();
            }
            break;

            case "android.action.service.destroy.monitor": {
                LockMonitorManager.getInstance().onServiceDestroy();
            }
            break;

            case "android.action.service.switch.app": {
                // Only the app-switch, package, screen and start actions need obj; the four
                // lifecycle actions and usage-denied dispatch even when it is null.
                if (obj == null) {
                    return;
                }
                // A missing key gives null, which is passed through unchanged.
                ComponentName preComponentName = obj.getParcelable("key_pre_component_name");
                ComponentName currentCompentName = obj.getParcelable("key_current_component_name");
                LockMonitorManager.getInstance().onAppSwitch(preComponentName, currentCompentName);
            }
            break;

            case "android.action.service.usage.stats.denied": {
                LockMonitorManager.getInstance().onUsageStatsDenied();
            }
            break;

            case "android.action.service.package.changed": {
                if (obj == null) {
                    return;
                }
                String packageAction = obj.getString("key_package_action");
                String packageName = obj.getString("key_package_name");
                LockMonitorManager.getInstance().onPackageChanged(packageAction, packageName);
            }
            break;

            case "android.action.service.screen.changed": {
                if (obj == null) {
                    return;
                }
                String screenStatus = obj.getString("key_screen_status");
                LockMonitorManager.getInstance().onScreenChanged(screenStatus);
            }
            break;

            // This plain start action reports an alive session, not the monitor service start,
            // which has its own action above.
            case "android.action.service.start": {
                if (obj == null) {
                    return;
                }
                String aliveFrom = obj.getString("key_alive_from");
                // An absent key_pull_live reads as false.
                boolean isPullLiveWorked = obj.getBoolean("key_pull_live");
                LockMonitorManager.getInstance().onAliveStart(aliveFrom, isPullLiveWorked);
            }
            break;

        }
    }
}
