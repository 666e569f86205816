package com.talrobex.clean.lite.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.service.monitor.AppMonitor;
import com.talrobex.clean.lite.ui.activity.ImitateNotificationActivity;
import com.talrobex.clean.lite.ui.activity.TrashClearActivity;
import com.talrobex.clean.lite.work.push.PushUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.push.settings.PushSettings;
import app.util.SettingsStore;

/**
 * The push tried when the user goes back to the launcher (the foreground monitor through
 * OutsideDialogMonitor): the push interval, the round robin over the conditions and the three ways
 * of showing one. Trash is condition 1 (notification 16).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idle();
        nm.cancelAll();
        shadowOf(app).clearNextStartedActivities();
        // The duplicate-file reminder (first in the round) waits days after its feature ran.
        SettingsStore.setLastCleanDuplicateFileTime(System.currentTimeMillis());
        PushSettings.setTrashThreshold(300);
    }

    /** The pending push is process state; the next test starts a fresh process. */
    @After
    public void tearDown() {
        PushUtils.pendingCondition = null;
    }

    /** The text quotes the remote trash threshold (300 MB here); no scan runs for this push. */
    private void assertTrashText(View view, int id) {
        assertEquals(app.getString(R.string.trash_push_tip, FormatUtils.formatTrashSize(300L << 20)),
                ((TextView) view.findViewById(id)).getText().toString());
    }

    private void assertOpensTrashFromPush() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TrashClearActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("from_push", started.getStringExtra("intent_key_from"));
    }

    /** Leaves an app for the launcher, which neither out-of-app dialog is due for. */
    private void backToLauncher() {
        new AppMonitor(app).notifySwitch(new ComponentName("com.example.notes", "Main"),
                new ComponentName("com.android.launcher3", "Launcher"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tryPushPastInterval() {
        PushSettings.setLastPushTime(System.currentTimeMillis() - PushSettings.getPushInterval() - 1000);
        backToLauncher();
    }

    @Test
    public void junkNotificationOpensTrashClean() throws Exception {
        // With the remote switch off the notification is used even where overlays are allowed.
        ShadowSettings.setCanDrawOverlays(true);
        PushSettings.setFloatWindowEnabled(false);
        backToLauncher();

        Notification n = shadowOf(nm).getNotification(16);
        assertEquals("clean.lite.push", n.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("clean.lite.push").getImportance());
        assertTrashText(n.contentView.apply(app, new FrameLayout(app)), R.id.text_desc);
        n.contentIntent.send();
        assertOpensTrashFromPush();
    }

    @Test
    public void floatWindowWithOverlayAndRemoteSwitch() {
        ShadowSettings.setCanDrawOverlays(true);
        backToLauncher();

        assertEquals(0, shadowOf(nm).size());
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = wm.getViews();
        View window = views.get(views.size() - 1);
        assertTrashText(window, R.id.text_desc);
        window.performClick();
        assertOpensTrashFromPush();
        assertEquals(views.size() - 1, wm.getViews().size());
    }

    @Test
    public void bannerActivityWhenChannelLowered() {
        // The user turned the push channel down, so the full-screen banner is started directly.
        nm.createNotificationChannel(new NotificationChannel("clean.lite.push", "push", NotificationManager.IMPORTANCE_LOW));
        backToLauncher();
        shadowOf(Looper.getMainLooper()).idle();

        Intent banner = shadowOf(app).getNextStartedActivity();
        ImitateNotificationActivity activity = Robolectric.buildActivity(ImitateNotificationActivity.class, banner).setup().get();
        assertTrashText(activity.getWindow().getDecorView(), R.id.tv_push_description);
        activity.mRootView.performClick();
        assertOpensTrashFromPush();
        assertNull(shadowOf(nm).getNotification(16));
    }

    @Test
    public void pushIntervalAndDailyLimit() {
        backToLauncher();
        assertEquals(1, shadowOf(nm).size());
        nm.cancelAll();
        // Past the push interval, the trash reminder still waits 24 hours after its own last push.
        tryPushPastInterval();
        assertEquals(0, shadowOf(nm).size());
        // With those 24 hours over, nothing is posted inside the push interval.
        PushSettings.setLastPushTimeWithId(1, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25));
        PushSettings.setLastPushTime(System.currentTimeMillis());
        backToLauncher();
        assertEquals(0, shadowOf(nm).size());
        tryPushPastInterval();
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void roundRobinStartsAfterTheLastPushed() {
        // Both the duplicate-file (0) and the trash (1) reminders are due; the last push was 0.
        SettingsStore.setLastCleanDuplicateFileTime(0);
        PushSettings.setLastPushIndex(0);
        backToLauncher();
        assertNull(shadowOf(nm).getNotification(7 + 15));
        // Next round: trash is inside its 24 hours, the walk wraps around to the duplicate files.
        tryPushPastInterval();
        assertEquals(0, PushSettings.getLastPushIndex());
        assertEquals(2, shadowOf(nm).size());
    }
}
