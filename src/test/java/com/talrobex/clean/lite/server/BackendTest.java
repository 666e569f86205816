package com.talrobex.clean.lite.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.FeedbackActivity;
import com.talrobex.clean.lite.ui.activity.MainActivity;
import com.talrobex.clean.lite.ui.activity.SettingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.ads.manager.AdSceneKeys;
import app.ads.manager.AdShowRules;
import app.clean.result.model.CleanItem;
import app.clean.scan.ResultItemRepository;
import app.common.config.RemoteConfigSync;
import app.monitor.AppEnvironment;
import app.prefs.SharedPrefs;
import app.push.settings.PushSettings;
import app.statistics.ReportDispatcher;
import app.ui.dialog.UpdateDialog;
import app.update.UpdateHelper;
import app.util.SettingsStore;
import server.BackendServer;

/**
 * The app against the backend stand-in (issue 15), started in-process on a free port: remote
 * config, statistics reports and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private static final String MODULES = "{\"getGlobalConfig\": {\"data_cache_time\": 0, \"comment_first_interval_days\": 1, \"push_show\": false},"
            + "\"pushGongnenghuanli\": {\"interval_time\": 30},"
            + "\"cleanResultPage\": {\"content\": [{\"id\": 1008}, {\"id\": 1007}]},"
            + "\"notificationResultPage\": {\"content\": []},"
            + "\"getAdYuansheng\": {\"is_show\": false, \"priority_v2\": [{\"source\": \"1012\"}]},"
            + "\"getUpdateNewConfig\": {\"enable\": true, \"appver\": 12, \"type\": 1001,"
            + " \"package_name\": \"com.talrobex.clean.lite\", \"update_info\": [\"Faster scan\"]}}";
    private static File dir;
    private static BackendServer backend;
    private static HttpServer http;
    private static String liveUrl;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        dir = Files.createTempDirectory("backend").toFile();
        File data = new File(dir, "modules.json");
        Files.write(data.toPath(), MODULES.getBytes());
        backend = new BackendServer(data, dir);
        http = backend.start(0);
        liveUrl = "http://localhost:" + http.getAddress().getPort() + "/";
        // Set before each test's Application starts, so its start-up sync and reports come here.
        System.setProperty("server.base.url", liveUrl);
    }

    @AfterClass
    public static void stopServer() {
        http.stop(0);
        System.clearProperty("server.base.url");
    }

    @After
    public void tearDown() {
        System.setProperty("server.base.url", liveUrl);
        // The update config is cached for the process; the next test's program starts without it.
        synchronized (RemoteConfigSync.class) {
            UpdateHelper.cachedInfo = null;
        }
    }

    /** The Application's sync brings the held values to their readers and the home screen. */
    @Test
    public void syncedValuesChangeWhatTheAppDoes() throws Exception {
        waitFor(() -> SettingsStore.getLastHttpReqTime() != 0);
        assertEquals(TimeUnit.MINUTES.toMillis(30), PushSettings.getPushInterval());
        assertFalse(PushSettings.isPushEnabled());
        List<Integer> ids = new ArrayList<>();
        for (CleanItem item : ResultItemRepository.getInstance().getResultItems(1005)) {
            ids.add(item.getId());
        }
        assertEquals(Arrays.asList(1008, 1007), ids);
        assertFalse(AdShowRules.isNativeShowable(AdSceneKeys.nativeTrashClear));
        assertTrue(AdShowRules.isNativeShowable(AdSceneKeys.nativeBoost));

        // With storage access the home screen offers the server's newer version.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppEnvironment.setAgreementPassed(true);
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    /** Error and empty replies leave what is stored; a failed post keeps the sync due. */
    @Test
    public void moduleRepliesAreParsedByTheirRules() throws Exception {
        waitFor(() -> SettingsStore.getLastHttpReqTime() != 0);
        assertEquals(0, SettingsStore.getHttpReqCacheTime());
        assertEquals("", ResultItemRepository.getInstance().loadResultPageData(1002));
        assertFalse(ResultItemRepository.getInstance().getResultItems(1002).isEmpty());
        RemoteConfigSync.GongnenghuanliConfigTask push = new RemoteConfigSync.GongnenghuanliConfigTask();
        push.onResponse(true, new JSONObject("{\"errno\": 1, \"data\": {\"interval_time\": 5}}"));
        push.onResponse(true, new JSONObject("{\"errno\": 0, \"data\": {}}"));
        assertEquals(TimeUnit.MINUTES.toMillis(30), PushSettings.getPushInterval());

        System.setProperty("server.base.url", deadUrl());
        SettingsStore.setLastHttpReqTime(0);
        RemoteConfigSync.syncConfigs();
        assertEquals(0, SettingsStore.getLastHttpReqTime());
        assertEquals(TimeUnit.MINUTES.toMillis(30), PushSettings.getPushInterval());
        System.setProperty("server.base.url", liveUrl);
        RemoteConfigSync.syncConfigs();
        assertTrue(SettingsStore.getLastHttpReqTime() != 0);
    }

    /** The home screen's app_open report fails while the server is down and is sent after the back-off. */
    @Test
    public void failedReportIsSentLater() throws Exception {
        int before = backend.statCounts.getOrDefault("app_env/app_open", 0);
        System.setProperty("server.base.url", deadUrl());
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !SharedPrefs.getBoolean("sp_cache_report_prefix_app_open", true)
                && !ReportDispatcher.getInstance().running);
        assertEquals(before, (int) backend.statCounts.getOrDefault("app_env/app_open", 0));

        System.setProperty("server.base.url", liveUrl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        waitFor(() -> SharedPrefs.getBoolean("sp_cache_report_prefix_app_open", false));
        assertEquals(before + 1, (int) backend.statCounts.get("app_env/app_open"));
    }

    /** Settings → Feedback: 20 characters and an email reach the server and the screen thanks and closes. */
    @Test
    public void feedbackFromSettingsReachesServer() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.feedback).performClick();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        submit(screen, "user@mail.example", "Junk scan stops now.");
        waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.feedback_send_finished), ShadowToast.getTextOfLatestToast());
        String stored = new String(Files.readAllBytes(new File(dir, "feedback.txt").toPath()));
        assertTrue(stored.contains("email: user@mail.example\nJunk scan stops now.\n"));
    }

    /** Text outside 20–1000 characters or no network is refused; a stopped server shows the failure. */
    @Test
    public void feedbackIsRefusedOrFailsVisibly() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        submit(screen, "refused@mail.example", "");
        assertEquals(app.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast());
        submit(screen, "refused@mail.example", "Junk scan stops now");
        assertEquals(app.getString(R.string.feedback_content_not_enough, 1), ShadowToast.getTextOfLatestToast());
        submit(screen, "refused@mail.example", new String(new char[1001]).replace('\0', 'a'));
        assertEquals(app.getString(R.string.feedback_content_too_long), ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit(screen, "refused@mail.example", "Junk scan stops now.");
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        System.setProperty("server.base.url", deadUrl());
        submit(screen, "refused@mail.example", "Junk scan stops now.");
        waitFor(() -> app.getString(R.string.check_network).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        File stored = new File(dir, "feedback.txt");
        assertFalse(stored.exists() && new String(Files.readAllBytes(stored.toPath())).contains("refused@"));
    }

    private static void submit(FeedbackActivity screen, String email, String content) {
        ((EditText) screen.findViewById(R.id.email_edit)).setText(email);
        ((EditText) screen.findViewById(R.id.feedback_edit)).setText(content);
        screen.findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A base URL where nothing listens: the server stopped. */
    private static String deadUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort() + "/";
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
