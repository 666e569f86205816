/*
 * Adds a lock mode, a timestamp and an enabled flag to AppLockAppInfo.
 */
package app.lock.tip;

import app.lock.AppLockAppInfo;

public class TimedAppLockInfo extends AppLockAppInfo {

    public int lockMode;
    public long timestamp;
    public boolean enabled;

    /**
     * Defaults are an empty name and package, lockMode 4, disabled, and timestamp 0.
     */
    public TimedAppLockInfo() {
        this.appName = "";
        this.packageName = "";
        this.lockMode = 4;
        this.enabled = false;
    }

}
