/*
 * Polls OverlayPermissionChecker.isGranted once a second on a background HandlerThread and tells
 * the listener success when it returns true, or failure once 60 seconds go by without it. start()
 * stops any earlier poll, stamps startTime, starts the thread, attaches a handler and posts the
 * first check, which keeps re-posting itself while the check fails. stop() removes pending checks,
 * quits the thread and releases the listener. Below API 21 the first check succeeds immediately.
 */
package app.storage.monitor;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.usage.monitor.MonitorListener;
import app.util.AppContext;
import app.util.OverlayPermissionChecker;

public class UsageSettingPermissionMonitor {
    /**
     * True only from start until stop; the message callback ignores every check while it is false.
     */
    boolean monitoring;
    private MonitorListener callback;
    private Handler handler;
    private HandlerThread handlerThread;
    long startTime = 0;

    private class UsageSettingPermissionCallback implements Handler.Callback {

        private UsageSettingPermissionCallback() {

        }

        @Override
        public boolean handleMessage(Message msg) {
            // Shares the instance lock with start and stop; a message whose target differs from
            // the current handler comes from a stopped or replaced run and is ignored.
            synchronized (UsageSettingPermissionMonitor.this) {
                //检测是否监听
                if (!monitoring || msg.getTarget() != handler) {
                    return false;
                }
                //检测是否超时
                if (startTime + 60 * 1000 < System.currentTimeMillis()) {
                    // Runs when more than 60000 ms have elapsed, e.g. startTime 0 and a check at
                    // 60001.
                    if (callback != null) {
                        callback.failure();
                    }
                    stop();
                }

                // After a timeout stop() has reset the flag, so no success can follow the failure.
                if (!monitoring) {
                    return false;
                }

                if (msg.what == 1) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (OverlayPermissionChecker.isGranted(AppContext.getContext())) {
                            if (callback != null) {
                                callback.success();
                            }
                            stop();
                        } else if (handler != null) {
                            // Not granted yet: check again in one second until success or timeout.
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    } else {
                        if (callback != null) {
                            callback.success();
                        }
                        stop();
                    }
                }

                return false;
            }
        }

    }

    public synchronized void start(MonitorListener cb) {
        // A second start ends the running poll first, so the earlier listener is never called
        // back.
        if (this.monitoring) {
            stop();
        }
        this.callback = cb;
        startTime = System.currentTimeMillis();
        this.monitoring = true;
        handlerThread = new HandlerThread("UsageSettingMonitor");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new UsageSettingPermissionCallback());

        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public synchronized void stop() {
        monitoring = false;
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
        if (handlerThread != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                // quitSafely finishes already-due messages, which then see a null handler and
                // return.
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            handlerThread = null;
        }

        this.callback = null;
    }
}
