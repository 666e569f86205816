/*
 * Queues statistics report tasks and sends them on a single background thread. The public report
 * methods check their arguments and enqueue a NetworkReportTask. Enqueue calls scheduleWork, which
 * submits this runnable unless a pass is already running or the queue is empty. Each run sends
 * every queued task, removes the delivered ones, and posts followUp to the main thread, which
 * calls scheduleWork again while tasks remain. Failed passes lengthen the delay through a growing
 * backoff, and a fully successful pass resets it.
 */
package app.statistics;

import android.text.TextUtils;

import app.util.ThreadUtil;

import app.common.log.Logger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportDispatcher implements Runnable {

    /**
     * Copy-on-write, so flushTasks can remove entries while iterating and producers on other
     * threads can add at the same time.
     */
    public CopyOnWriteArrayList<ReportTask> tasks = new CopyOnWriteArrayList<>();
    public ExecutorService executor;
    public long backoffMillis;
    /**
     * Set inside synchronized scheduleWork before submitting, so calls that arrive before run
     * starts do not submit a second pass.
     */
    public boolean running = false;
    /**
     * Closes the retry loop: each run posts it, and it submits another pass through scheduleWork
     * for whatever is left in tasks.
     */
    public final Runnable followUp = new Runnable() {
        @Override
        public void run() {
            if (!tasks.isEmpty()) {
                scheduleWork();
            }
        }
    };

    public static ReportDispatcher instance;

    public static synchronized ReportDispatcher getInstance() {
        if (instance == null) {
            instance = new ReportDispatcher();
        }
        return instance;
    }

    public ReportDispatcher() {
        executor = Executors.newSingleThreadExecutor();
    }

    public void reportEvent(String type, String action) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action)) {
            Logger.error("Statistics", new Object[]{"sendNormalStatistics error!!, type:" + type + " action:" + action});
            return;
        }
        Logger.debug("Statistics", "send type", type + " action :" + action);
        // enabled is false here, so the outcome of this report is not recorded in SharedPrefs.
        NetworkReportTask task = new NetworkReportTask(action, type, false);
        enqueue(task);
    }

    public void reportEventFlag(String type, String action, boolean sendAfterDailyCount) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action)) {
            Logger.error("Statistics", new Object[]{"sendNormalStatistics error!!, type:" + type + " action:" + action});
            return;
        }
        Logger.debug("Statistics", "send type", type + " action :" + action);
        NetworkReportTask task = new NetworkReportTask(action, type, sendAfterDailyCount);
        enqueue(task);
    }

    /**
     * An empty extra1 falls back to a plain report instead of being rejected by
     * reportEventWithExtraFlag.
     */
    public void reportEventWithExtra(String type, String action, String extra1) {
        if (TextUtils.isEmpty(extra1)) {
            reportEventFlag(type, action, false);
        } else {
            reportEventWithExtraFlag(type, action, extra1, false);
        }
    }

    public void reportEventWithExtraFlag(String type, String action, String extra1, boolean sendAfterDailyCount) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action) || TextUtils.isEmpty(extra1)) {
            Logger.error("Statistics", new Object[]{"sendNormalStatistics error!!, type:" + type + " action:" + action});
            return;
        }
        Logger.debug("Statistics", "send type", type + " action :" + action + "  ex1:" + extra1);
        NetworkReportTask task = new NetworkReportTask(action, type, extra1, sendAfterDailyCount);
        enqueue(task);
    }

    public void reportEventWithExtras(String type, String action, String[] extras, boolean sendAfterDailyCount) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action) || extras == null || extras.length <= 0) {
            Logger.error("Statistics", new Object[]{"sendNormalStatistics error!!, type:" + type + " action:" + action});
            return;
        }
        NetworkReportTask task = new NetworkReportTask(action, type, extras, sendAfterDailyCount);
        enqueue(task);
    }

    /**
     * A rejected or duplicate call still calls scheduleWork, so a copy already in the queue gets a
     * new send attempt if no pass is running.
     */
    public void reportEventChecked(String type, String action, String extra1, boolean mustSuccess) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action) || TextUtils.isEmpty(extra1)
                // 判断是否已经在队列中
                || !isNotDuplicate(action, type, extra1)) {
            Logger.error("Statistics", new Object[]{"sendNormalStatistics error!!, type:" + type + " action:" + action});
            scheduleWork();
            return;
        }
        Logger.debug("Statistics", "send type", type + " action :" + action);
        enqueue(new NetworkReportTask(action, type, extra1, mustSuccess));
    }

    // 判断是否是重复的
    public final boolean isNotDuplicate(String action, String type, String extra) {
        // Matches on action, type and extra1; from reportEventChecked, extra is non-empty, so
        // equals also handles a task whose extra1 is null.
        for(int i = 0; i < tasks.size(); i++) {
            NetworkReportTask task = (NetworkReportTask) tasks.get(i);
            if(task.getAction().equals(action) && task.getType().equals(type) && extra.equals(task.getExtra1())){
                return false;
            }
        }
        return true;
    }

    public final void enqueue(NetworkReportTask t) {
        tasks.add(t);
        scheduleWork();
    }

    // 执行发送网络请求
    public final boolean flushTasks() {
        boolean flushDone = true;
        // Iterates a snapshot: tasks added during the loop are not sent in this pass, and removal
        // does not disturb the iteration.
        for (ReportTask t : tasks) {
            if (t.trySend()) {
                tasks.remove(t);
            } else {
                flushDone = false;
            }
        }
        return flushDone;
    }

    public final long nextBackoff() {
        // Adds 5 minutes per failed pass and caps the returned delay at 2 hours; for example, the
        // third failure in a row gives 900000 ms, and the 24th and later give 7200000 ms.
        backoffMillis += 5 * 60 * 1000;
        if (backoffMillis < 2 * 60 * 60 * 1000) {
            return backoffMillis;
        }
        return 2 * 60 * 60 * 1000;
    }

    public final void resetBackoff() {
        backoffMillis = 0;
    }

    public synchronized void scheduleWork() {
        if (running) {
            Logger.debug("Statistics", "work thread already started.", tasks.size());
            return;
        }
        if (tasks.isEmpty()) {
            Logger.debug("Statistics", new Object[]{"type list is empty."});
            return;
        }
        running = true;
        executor.execute(this);
    }

    @Override
    public void run() {
        Logger.debug("Statistics", "start work thread", Thread.currentThread().getId(), tasks.size());
        running = true;
        boolean flushDone = flushTasks();
        // A second pass picks up tasks enqueued while the first was sending, since the first saw
        // only its snapshot.
        if (flushDone && !tasks.isEmpty()) {
            flushDone = flushTasks();
        }
        if (flushDone) {
            resetBackoff();
        }
        // The follow-up is posted to the main thread and reschedules only if tasks remain. It
        // waits briefly after a clean pass, or for the backoff delay when any send failed.
        // Replaces a follow-up that is still pending, so retry chains never multiply.
        ThreadUtil.cancelMainThreadTask(followUp);
        ThreadUtil.runOnMainThreadDelayed(followUp, flushDone ? 5 : nextBackoff());
        running = false;
        Logger.debug("Statistics", "end work thread", Thread.currentThread().getId(), tasks.size(), flushDone);
    }
}
