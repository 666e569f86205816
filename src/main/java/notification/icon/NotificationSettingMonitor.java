/*
 * Polls once a second on its own HandlerThread to see whether the system notification-listener
 * grant is on. It reports success through a ResultCallback as soon as the grant appears, or
 * failure once a minute has passed. start restarts any run in progress. stop, which also runs
 * after either outcome, clears the queued tick, quits the thread and drops the listener. start,
 * stop and each tick all run under the monitor's own lock.
 */
package notification.icon;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import notification.listener.ResultCallback;

/**
 * 原生开关设置监控, <p/>注意:
 * 1.解开原生开关设置监控，记得调用stop()<p/>
 * 2.每1秒检测一次原生是否开启监听服务设置。<p/>
 */
public class NotificationSettingMonitor {

    public Handler handler;
    public boolean running;
    public HandlerThread thread;
    public ResultCallback listener;
    private long TIMEOUT_MILLIS = 60 * 1000;
    public long startTime = 0;

    public synchronized void start(ResultCallback listener) {
        if (running) {
            stop();
        }
        this.listener = listener;
        startTime = System.currentTimeMillis();
        running = true;
        thread = new HandlerThread("NotificationSettingMonitor");
        thread.start();
        handler = new Handler(thread.getLooper(), new MonitorCallback());
        // Message code 1 is the only tick, and the first check comes one second after start.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public class MonitorCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            synchronized (NotificationSettingMonitor.this) {
                // Ignores ticks still queued after stop or left over from an earlier run.
                if (!running || msg.getTarget() != handler) return false;

                // The timeout is tested before polling. The first tick past 60 seconds reports
                // failure, and the running check below then skips the poll.
                if (startTime + TIMEOUT_MILLIS < System.currentTimeMillis()) {
                    if (listener != null) listener.failure();
                    stop();
                }

                if (!running) return false;

                if (msg.what == 1) {
                    if (NotificationHelper.isListenerEnabled()) {
                        // 获取到通知监听权限
                        if (listener != null) listener.success();
                        stop();
                    } else {
                        // Not granted yet, so the next tick is queued one second later; each tick
                        // schedules only the next one.
                        if (handler != null) handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
                return false;
            }
        }
    }

    public synchronized void stop() {
        running = false;
        if (handler != null) {
            // Removing queued ticks before the handler is dropped keeps a stale tick from polling
            // after stop.
            handler.removeMessages(1);
            handler = null;
        }

        if (thread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                thread.quitSafely();
            } else {
                thread.quit();
            }
            thread = null;
        }

        listener = null;
    }
}
