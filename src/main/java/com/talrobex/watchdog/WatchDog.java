package com.talrobex.watchdog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talrobex.watchdog.info.Global;
import com.talrobex.watchdog.util.DaemonLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the host's alive service running: wakes it on start, schedules the jobs the host's
 * ReliveService handles, keeps a daemon alarm that restarts the process when it dies, and adds a
 * sync account so the sync adapter wakes the app. Only what the builder enabled runs.
 */
public class WatchDog {

    /** Host components the watchdog starts; they live in the host app's package. */
    public static final String RELIVE_SERVICE = "com.talrobex.clean.lite.service.alive.ReliveService";
    public static final String DAEMON_RECEIVER = "com.talrobex.clean.lite.service.alive.receiver.DaemonReceiver";

    /** Job ids as ReliveService reads them. */
    public static final int JOB_PERIODIC = 1;
    public static final int JOB_CHARGING = 2;
    public static final int JOB_IDLE = 3;
    public static final int JOB_NETWORK = 4;
    public static final int JOB_RESTART = 5;

    private static final long INTERVAL = 15 * 60 * 1000L;

    /** Registered once (attachBaseContext) and used by every later watchdog. */
    private static WatchEventCallback sCallback;

    private final Context context;
    private final Builder builder;

    private WatchDog(Builder builder) {
        this.context = builder.context;
        this.builder = builder;
    }

    public void startWatch() {
        if (sCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sCallback.makeSureReflectHideApiAfterP();
        }
        stat("start_watch");
        if (builder.aliveService || builder.dualProcessDaemon) {
            boolean started = sCallback != null && sCallback.startOwnAliveService();
            DaemonLog.d("startOwnAliveService " + started);
        }
        if (builder.jobSchedule) {
            scheduleJobs();
        }
        if (builder.dualProcessDaemon) {
            startDaemonAlarm();
        }
        if (builder.accountType != null) {
            startAccountSync(builder.accountType, builder.authority);
        }
    }

    private static void stat(String info) {
        DaemonLog.d(info);
        if (sCallback != null) {
            sCallback.stat("watchdog", info);
        }
    }

    /**
     * Schedules the ReliveService jobs that are not pending yet, so a periodic job keeps its
     * timer across process restarts. Each one-shot job is scheduled again on the next start.
     */
    private void scheduleJobs() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Set<Integer> pending = new HashSet<>();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            pending.add(job.getId());
        }
        ComponentName service = new ComponentName(context, RELIVE_SERVICE);
        for (int id = JOB_PERIODIC; id <= JOB_RESTART; id++) {
            if (pending.contains(id)) {
                continue;
            }
            JobInfo.Builder job = new JobInfo.Builder(id, service).setPersisted(true);
            switch (id) {
                case JOB_PERIODIC:
                    job.setPeriodic(INTERVAL);
                    break;
                case JOB_CHARGING:
                    job.setRequiresCharging(true);
                    break;
                case JOB_IDLE:
                    job.setRequiresDeviceIdle(true);
                    break;
                case JOB_NETWORK:
                    job.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                    break;
                default:
                    job.setMinimumLatency(60 * 1000L).setOverrideDeadline(INTERVAL);
                    break;
            }
            if (scheduler.schedule(job.build()) == JobScheduler.RESULT_SUCCESS) {
                stat("job_schedule_" + id);
            }
        }
    }

    /**
     * The second process of the daemon: a repeating alarm to DaemonReceiver. Its delivery starts
     * the app process if it died, and the process start runs startWatch, which wakes the alive
     * service again.
     */
    private void startDaemonAlarm() {
        Intent intent = new Intent().setComponent(new ComponentName(context, DAEMON_RECEIVER));
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, pi);
        stat("dual_process");
    }

    /**
     * Adds the one account of the type (named after the app) and turns on automatic and periodic
     * sync for the authority, so the system binds the sync adapter.
     */
    private void startAccountSync(String accountType, String authority) {
        String name = TextUtils.isEmpty(Global.appName) ? context.getPackageName() : Global.appName;
        Account account = new Account(name, accountType);
        try {
            AccountManager am = AccountManager.get(context);
            if (am.getAccountsByType(accountType).length == 0) {
                am.addAccountExplicitly(account, null, null);
            }
            ContentResolver.setIsSyncable(account, authority, 1);
            ContentResolver.setSyncAutomatically(account, authority, true);
            ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, INTERVAL / 1000);
            stat("account_sync");
        } catch (SecurityException e) {
            // Thrown when the account type's authenticator is not this app's.
            DaemonLog.e("account_sync ", e);
        }
    }

    public static class Builder {
        private final Context context;
        private WatchEventCallback callback;
        private boolean aliveService;
        private boolean jobSchedule;
        private boolean dualProcessDaemon;
        private String accountType;
        private String authority;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder registerEventHandler(WatchEventCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder enableAliveService() {
            aliveService = true;
            return this;
        }

        public Builder enableJobSchedule() {
            jobSchedule = true;
            return this;
        }

        public Builder enableDualProcessDaemon() {
            dualProcessDaemon = true;
            return this;
        }

        public Builder enableAccountSync(String accountType, String authority) {
            this.accountType = accountType;
            this.authority = authority;
            return this;
        }

        public WatchDog build() {
            if (callback != null) {
                sCallback = callback;
            }
            return new WatchDog(this);
        }
    }
}
