/*
 * Polls once a second on its own background thread until Environment.isExternalStorageManager
 * reports all-files access, then calls success on the listener; if 60 seconds pass first, it calls
 * failure. start() ends any running poll, stamps the start time, builds a HandlerThread and
 * Handler and posts the first check, and each unsuccessful check posts the next one. stop() clears
 * the flag, queued checks, thread and listener. Below API 30 the first check succeeds at once.
 */
package app.storage.monitor;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.usage.monitor.MonitorListener;

public class ExtStorageManagerMonitor {
    boolean monitoring;
    private MonitorListener callback;
    private Handler handler;
    private HandlerThread handlerThread;
    long startTime = 0;

    private class ExtStorageMonitorCallback implements Handler.Callback {

        private ExtStorageMonitorCallback() {

        }

        @Override
        public boolean handleMessage(Message msg) {
            // Locks the outer instance, as start and stop do, and drops any message whose target
            // is not the current handler, so a check queued before a stop or restart does nothing.
            synchronized (ExtStorageManagerMonitor.this) {
                //检测是否监听
                if (!monitoring || msg.getTarget() != handler) {
                    return false;
                }
                //检测是否超时
                if (startTime + 60 * 1000 < System.currentTimeMillis()) {
                    // Reached once more than 60000 ms have passed: started at 10000, a check at
                    // 70001 fails, one at 70000 does not.
                    if (callback != null) {
                        callback.failure();
                    }
                    stop();
                }

                // stop() above cleared the flag, so a timed-out poll ends here and cannot also
                // report success.
                if (!monitoring) {
                    return false;
                }

                if (msg.what == 1) { // 检测上报

                    if (Build.VERSION.SDK_INT >= 30) {
                        if (Environment.isExternalStorageManager()) {
                            if (callback != null) {
                                callback.success();
                            }

                            stop();
                        } else if (handler != null) {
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

    /**
     * A start while already monitoring stops the old poll first, dropping its listener without any
     * result.
     */
    public synchronized void start(MonitorListener cb) {
        if (this.monitoring) {
            this.stop();
        }
        this.callback = cb;
        startTime = System.currentTimeMillis();
        this.monitoring = true;
        handlerThread = new HandlerThread("ExtStorageManagerMonitor");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new ExtStorageMonitorCallback());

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
                // quitSafely still runs messages that are already due; they then fail the target
                // check because handler is now null.
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            handlerThread = null;
        }
        this.callback = null;
    }
}
