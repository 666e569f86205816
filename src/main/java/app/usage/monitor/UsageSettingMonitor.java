/*
 * Polls once a second, on a private HandlerThread, for whether usage access is granted. start
 * replaces any running poll, records the start time and posts the first check. The callback
 * reports success and stops when access is present, or at once below Lollipop, and reports failure
 * and stops once the time limit passes. All state is guarded by the instance lock, and stop clears
 * handler, thread and listener so late messages are ignored.
 */
package app.usage.monitor;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.util.AppContext;
import app.util.UsageAccessUtil;

/**
 * 监听用户是否赋予辅助应用使用权限，超过一分钟未授权则回调失败
 */
public class UsageSettingMonitor {

    private MonitorListener listener;

    /**
     * Base time for the timeout check in the callback.
     */
    private long startTime = 0;
    private boolean running;
    private Handler handler;
    private HandlerThread thread;

    /**
     * A second start stops the earlier poll first, so at most one loop runs and the earlier
     * listener is dropped without a callback.
     */
    public synchronized void start(MonitorListener listener) {
        if (running) {
            stop();
        }
        this.listener = listener;
        startTime = System.currentTimeMillis();
        running = true;
        thread = new HandlerThread("UsageSettingMonitor");
        thread.start();
        handler = new Handler(thread.getLooper(), new MonitorCallback());
        // What 1 is the only message used; the first check runs one second after start.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public synchronized void stop() {
        running = false;
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
        if (thread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely still lets messages already due run; the running and handler checks
                // in the callback discard them.
                thread.quitSafely();
            } else {
                thread.quit();
            }
            thread = null;
        }
        // Cleared on every stop, and every outcome calls stop, so a listener hears at most one
        // result per run.
        listener = null;
    }

    private class MonitorCallback implements Handler.Callback {

        /**
         * @return True if no further handling is desired
         */
        @Override
        public boolean handleMessage(Message msg) {
            synchronized (UsageSettingMonitor.this) {
                // Drops any message handled after stop() has run or left over from an earlier run.
                if (!UsageSettingMonitor.this.running || msg.getTarget() != UsageSettingMonitor.this.handler) {
                    return false;
                }
                // Checked before access is tested: started at 0, a check at 61,000 ms sees 60,000
                // < 61,000 and reports failure even if access was just granted.
                if (UsageSettingMonitor.this.startTime + 60 * 1000 < System.currentTimeMillis()) {
                    if (UsageSettingMonitor.this.listener != null) {
                        UsageSettingMonitor.this.listener.failure();
                    }
                    UsageSettingMonitor.this.stop();
                }
                // Reached after the timeout branch has stopped the monitor, ending polling without
                // checking access.
                if (!UsageSettingMonitor.this.running) {
                    return false;
                }
                if (msg.what == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        boolean hasUsag = UsageAccessUtil.hasUsageAccess(AppContext.get());
                        if (hasUsag) {
                            if (UsageSettingMonitor.this.listener != null) {
                                UsageSettingMonitor.this.listener.success();
                            }
                            UsageSettingMonitor.this.stop();
                        } else {
                            if (UsageSettingMonitor.this.handler != null) {
                                // Each check schedules the next only after it finishes, so checks
                                // are at least one second apart.
                                UsageSettingMonitor.this.handler.sendEmptyMessageDelayed(1, 1000);
                            }
                        }
                    } else {
                        if (UsageSettingMonitor.this.listener != null) {
                            UsageSettingMonitor.this.listener.success();
                        }
                        UsageSettingMonitor.this.stop();
                    }
                }
                return false;
            }
        }
    }
}
