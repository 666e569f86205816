/*
 * Callback pair through which UsageSettingMonitor reports whether usage access was granted in
 * time.
 */
package app.usage.monitor;

public interface MonitorListener {
    void success();

    void failure();
}
