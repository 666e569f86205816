/*
 * Waits for overlay permission by checking OverlayPermissionUtils.hasPermission once a second on a
 * dedicated HandlerThread, calling success as soon as it is granted or failure once 60 seconds
 * have passed. start() cancels any poll in progress, records the start time, creates the thread
 * and handler and posts the first check; each check that finds no permission posts another one
 * second later. stop() resets everything and drops the listener. Before API 21 the first check
 * reports success without asking.
 */
package app.storage.monitor;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.usage.monitor.MonitorListener;
import app.util.AppContext;
import app.util.OverlayPermissionUtils;

public class OverlayPermissionMonitor {

    /**
     * Set by start and cleared by stop; checks that run after stop see false and return without
     * effect.
     */
    boolean monitoring;
    private MonitorListener callback;
    private Handler handler;
    private HandlerThread handlerThread;
    long startTime = 0;

    private class OverlayPermissionMonitorCallback implements Handler.Callback {

        private OverlayPermissionMonitorCallback() {

        }

        @Override
        public boolean handleMessage(Message msg) {
            // Same lock as start and stop, so a check never sees a half-swapped handler; the
            // target test discards messages from a handler that has since been replaced or
            // cleared.
            synchronized (OverlayPermissionMonitor.this) {
                //检测是否监听
                if (!monitoring || msg.getTarget() != handler) {
                    return false;
                }
                //检测是否超时
                if (startTime + 60 * 1000 < System.currentTimeMillis()) {
                    if (callback != null) {
                        callback.failure();
                    }

                    stop();
                }

                // The timeout branch has just called stop(), so this ends the run without a later
                // success.
                if (!monitoring) {
                    return false;
                }
                if (msg.what == 1) { // 检测上报
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (OverlayPermissionUtils.hasPermission(AppContext.getAppContext())) {
                            if (callback != null) {
                                callback.success();
                            }

                            stop();
                        } else if (handler != null) {
                            // Permission still missing: schedule the next check; removeMessages(1)
                            // in stop() cancels it.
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
        if (this.monitoring) {
            // Restarting while a poll runs stops it first, and its listener gets neither success
            // nor failure.
            stop();
        }
        this.callback = cb;
        startTime = System.currentTimeMillis();
        this.monitoring = true;

        handlerThread = new HandlerThread("UsageSettingMonitor");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new OverlayPermissionMonitorCallback());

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
                // quitSafely lets due messages finish; they return early because handler is
                // already null.
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }

            handlerThread = null;
        }

        this.callback = null;
    }
}
