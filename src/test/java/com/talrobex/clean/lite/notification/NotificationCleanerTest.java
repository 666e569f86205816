package com.talrobex.clean.lite.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.service.CleanLiteService;
import com.talrobex.clean.lite.ui.activity.CleanResultActivity;
import com.talrobex.clean.lite.ui.activity.TrashClearActivity;
import com.talrobex.clean.lite.ui.activity.notification.cleaner.NotificationCleanerActivity;
import com.talrobex.clean.lite.ui.activity.notification.cleaner.NotificationSettingActivity;
import com.talrobex.clean.lite.ui.activity.notification.guide.NotificationCleanerGuideActivity;
import com.talrobex.clean.lite.ui.widget.notification.CleanerAnimView;
import com.talrobex.clean.lite.work.notification.NotificationServiceConfigManager;
import com.talrobex.clean.lite.work.notification.core.NotificationContentProvider;
import com.talrobex.clean.lite.work.notification.core.NotificationListener;
import com.talrobex.clean.lite.work.notification.model.NotificationWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.notification.NotificationStore;
import app.notification.listener.NotificationController;
import app.notification.listener.NotificationListener2;
import app.statistics.ReportDispatcher;

/**
 * The notification cleaner (J10) and the resident notification with its service (J21), run from
 * where the program starts them, with notifications posted by other packages to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    private Application app;
    private NotificationListener listener;

    @Before
    public void setUp() {
        // A new process holds none of the cleaner's singletons.
        NotificationStore.instance = null;
        NotificationListener2.instance = null;
        NotificationController.instance = null;
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The user grants notification access; the system binds the listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        listener = Robolectric.buildService(NotificationListener.class).create().get();
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // The process ends: its unsent statistics go with it.
        ReportDispatcher.instance = null;
    }

    @Test
    public void cleanerCollectsOpensAndCleansAll() throws Exception {
        Intent entry = NotificationCleanerActivity.createIntent(app, "from_main");
        Robolectric.buildActivity(NotificationCleanerGuideActivity.class, entry).setup().get()
                .findViewById(R.id.btn_set).performClick();
        Intent cleaner = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationCleanerActivity.class.getName(), cleaner.getComponent().getClassName());

        post("com.example.alpha", 1, "a", 0);
        post("com.example.beta", 2, "b", 0);
        post("com.example.gamma", 3, "c", 0);
        waitFor(() -> listed().size() == 3);
        assertEquals(Arrays.asList("com.example.gamma", "com.example.beta", "com.example.alpha"), listed());
        assertEquals(0, listener.getActiveNotifications().length);

        NotificationCleanerActivity activity = Robolectric.buildActivity(NotificationCleanerActivity.class, cleaner)
                .setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_notification);
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.example.beta", opened[0].getComponent().getPackageName());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("com.example.gamma", "com.example.alpha"), listed());

        ((ViewGroup) activity.findViewById(R.id.layout_bottom)).getChildAt(0).performClick();
        // Robolectric's GL thread never gets a surface: the test plays its part from here on.
        CleanerAnimView fan = activity.findViewById(R.id.notification_cleaner);
        fan.renderer.onSurfaceCreated(null, null);
        fan.renderer.onSurfaceChanged(null, 360, 640);
        waitFor(() -> {
            fan.renderer.onDrawFrame(null);
            return activity.isFinishing();
        });
        assertEquals(0, listed().size());
        assertEquals(CleanResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingTheLastNotificationEmptiesTheListAndShowsTheResultOnReturn() throws Exception {
        NotificationServiceConfigManager.setEnabledManually(true);
        post("com.example.alpha", 1, "a", 0);
        waitFor(() -> listed().size() == 1);
        ActivityController<NotificationCleanerActivity> cleaner = Robolectric.buildActivity(NotificationCleanerActivity.class,
                NotificationCleanerActivity.createIntent(app, "from_main")).setup().visible();
        RecyclerView list = cleaner.get().findViewById(R.id.rv_notification);
        list.getChildAt(0).performClick();
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        waitFor(() -> listed().isEmpty() && list.getChildCount() == 0);
        // The user comes back from the opened app.
        cleaner.pause().resume();
        assertEquals(CleanResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keepListInSettingsStopsCollecting() throws Exception {
        String kept = "com.example.keep";
        PackageInfo info = new PackageInfo();
        info.packageName = kept;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(kept, kept + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        Robolectric.buildService(CleanLiteService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + kept)));

        ShadowLooper.idleMainLooper();
        NotificationSettingActivity settings = Robolectric.buildActivity(NotificationSettingActivity.class)
                .setup().visible().get();
        RecyclerView list = settings.findViewById(R.id.rv_lock_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        settings.mSwitcher.rightIconView.performClick();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_app_name);
            if (name != null && kept.equals(name.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.cb_app_enable).performClick();
            }
        }

        post(kept, 1, "kept", 0);
        post("com.example.other", 2, "other", 0);
        waitFor(() -> !listed().isEmpty());
        assertEquals(Arrays.asList("com.example.other"), listed());
    }

    @Test
    public void listenerFilterRules() throws Exception {
        // The user's switch is off: nothing is collected.
        post("com.example.early", 1, "early", 0);
        NotificationServiceConfigManager.setEnabledManually(true);
        post(app.getPackageName(), 2, "own", 0);
        post("com.example.radio", 3, "playing", Notification.FLAG_ONGOING_EVENT);
        post("com.example.sticky", 4, "sticky", Notification.FLAG_NO_CLEAR);
        post("com.android.systemui", 5, "default list", 0);
        // Until settings were opened the built-in whitelist applies.
        post("com.whatsapp", 6, "built-in", 0);
        post("com.example.blank", 7, null, 0);
        post("com.example.alpha", 8, "a", 0);
        waitFor(() -> !listed().isEmpty());
        assertEquals(Arrays.asList("com.example.alpha"), listed());

        // A stored keep list replaces the built-in whitelist.
        NotificationServiceConfigManager.setShowList("#com.example.kept");
        post("com.example.kept", 9, "kept", 0);
        post("com.whatsapp", 10, "now collected", 0);
        waitFor(() -> listed().size() > 1);
        assertEquals(Arrays.asList("com.whatsapp", "com.example.alpha"), listed());
    }

    @Test
    public void serviceShowsToolbarThatOpensItsJob() throws Exception {
        Intent start = shadowOf(app).getNextStartedService();
        while (!CleanLiteService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals("CleanLiteApplication", start.getStringExtra(CleanLiteService.KEY_WAKE_MSG));
        CleanLiteService service = Robolectric.buildService(CleanLiteService.class, start).create().startCommand(0, 1).get();
        assertEquals(1002, shadowOf(service).getLastForegroundNotificationId());

        Notification resident = shadowOf(service).getLastForegroundNotification();
        View toolbar = resident.contentView.apply(app, new FrameLayout(app));
        toolbar.findViewById(R.id.toolbar_btn_3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TrashClearActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Another package posts a notification; the system hands it to the bound listener.
     */
    private void post(String pkg, int id, String title, int flags) {
        Notification notification = new Notification.Builder(app, "other").setContentTitle(title)
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent().setClassName(pkg, pkg + ".Main"),
                        PendingIntent.FLAG_IMMUTABLE)).build();
        notification.flags |= flags;
        String key = shadowOf(listener).addActiveNotification(pkg, id, notification);
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                listener.onNotificationPosted(sbn);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static List<String> listed() {
        List<String> packages = new ArrayList<>();
        for (NotificationWrapper wrapper : NotificationContentProvider.getNotificationList()) {
            packages.add(wrapper.packageName);
        }
        return packages;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (int i = 0; i < 500 && !reached; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            reached = done.getAsBoolean();
        }
        assertTrue(reached);
    }
}
