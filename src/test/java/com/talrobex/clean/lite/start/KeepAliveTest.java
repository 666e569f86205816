package com.talrobex.clean.lite.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talrobex.clean.lite.service.CleanLiteService;
import com.talrobex.clean.lite.service.alive.ReliveService;
import com.talrobex.clean.lite.service.alive.accountsync.SyncService;
import com.talrobex.clean.lite.service.alive.receiver.DaemonReceiver;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import server.BackendServer;

/**
 * Keep-alive as the Application starts it (WatchDog): ReliveService's jobs, the sync account, the
 * daemon alarm, and the wakes of CleanLiteService, whose reports go out through ReportDispatcher
 * to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KeepAliveTest {

    private static BackendServer backend;
    private static HttpServer http;
    private Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer(new File("stubs/server/modules.json"), new File("target/backend-keepalive"));
        http = backend.start(0);
        System.setProperty("server.base.url", "http://localhost:" + http.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("server.base.url");
        http.stop(0);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSchedulesJobsAccountAndDaemon() throws Exception {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        for (int id = 1; id <= 5; id++) {
            assertEquals(ReliveService.class.getName(), scheduler.getPendingJob(id).getService().getClassName());
        }
        assertTrue(scheduler.getPendingJob(1).isPeriodic());
        Account[] accounts = AccountManager.get(app).getAccountsByType("clean.lite.daemon");
        assertEquals(1, accounts.length);
        assertEquals(1, ContentResolver.getIsSyncable(accounts[0], "clean.lite"));
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], "clean.lite"));
        Intent daemon = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(DaemonReceiver.class.getName(), daemon.getComponent().getClassName());
        // The alive service was woken through the event handler's startOwnAliveService.
        nextStartedService("dual_process");
        awaitStats("service_alive/start_watch", "service_alive/job_schedule_1", "service_alive/job_schedule_5",
                "service_alive/dual_process", "service_alive/account_sync");
    }

    @Test
    public void jobRunAndSyncWakeService() throws Exception {
        JobParameters params = new JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null);
        assertFalse(Robolectric.buildService(ReliveService.class).create().get().onStartJob(params));
        Intent wake = nextStartedService("waked_by_jobSchedule_for_periodic");
        Robolectric.buildService(CleanLiteService.class, wake).create().startCommand(0, 1);
        awaitStats("service_alive/waked_by_jobSchedule_for_periodic");

        Robolectric.buildService(SyncService.class).create();
        Account account = AccountManager.get(app).getAccountsByType("clean.lite.daemon")[0];
        SyncService.syncAdapter.onPerformSync(account, Bundle.EMPTY, "clean.lite", null, new SyncResult());
        nextStartedService("waked_by_syncAdapter");
    }

    /** The first started CleanLiteService intent carrying this wake_msg (the start's own wakes come first). */
    private Intent nextStartedService(String wakeMsg) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (CleanLiteService.class.getName().equals(intent.getComponent().getClassName())
                    && wakeMsg.equals(intent.getStringExtra("wake_msg"))) {
                return intent;
            }
        }
        throw new AssertionError("no wake " + wakeMsg);
    }

    /** Waits (up to 10 s) until the backend has received every one of these statistics. */
    private static void awaitStats(String... keys) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!backend.statCounts.keySet().containsAll(Arrays.asList(keys))) {
            assertTrue("stats " + backend.statCounts.keySet(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }
}
