package com.talrobex.clean.lite.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.service.monitor.AppMonitor;
import com.talrobex.clean.lite.service.monitor.DispatchContentProvider;
import com.talrobex.clean.lite.ui.activity.OutsideDialogActivity;
import com.talrobex.clean.lite.ui.activity.TrashClearActivity;
import com.talrobex.clean.lite.ui.activity.UnInstallClearActivity;
import com.talrobex.clean.lite.ui.dialog.CommonOutSideDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

import cache.scan.OutsideScanManager;

/**
 * Out-of-app prompts as the foreground monitor and the package broadcasts reach
 * OutsideDialogMonitor (through DispatchContentProvider and ServiceMonitor).
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideDialogTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
        idle();
        shadowOf(app).clearNextStartedActivities();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs pkg with a file of the given size in its Android/data/pkg/dir folder. */
    private void install(String pkg, String label, String dir, long size) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/" + dir);
        folder.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(folder, "data.bin"), "rw")) {
            file.setLength(size);
        }
    }

    @Test
    public void leavingMessengerWithCacheOffersClean() throws Exception {
        String pkg = "org.telegram.messenger";
        install(pkg, "Telegram", "cache", 25L << 20);
        ComponentName launcher = new ComponentName("com.android.launcher3", "Launcher");
        ComponentName messenger = new ComponentName(pkg, "Main");
        AppMonitor monitor = new AppMonitor(app);

        // Opening the messenger starts the background cache scan.
        monitor.notifySwitch(launcher, messenger);
        idle();
        OutsideScanManager scans = OutsideScanManager.getInstance();
        for (int i = 0; i < 250 && (scans.getJunkSize(pkg) == 0 || scans.isScanning()); i++) {
            Thread.sleep(20);
        }
        monitor.notifySwitch(messenger, launcher);
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Telegram is messenger 4: push type 34, notification 49.
        Notification n = shadowOf(nm).getNotification(30 + 4 + 15);
        TextView text = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.text_desc);
        assertEquals(app.getString(R.string.app_quick_push_tip, "Telegram", FormatUtils.formatTrashSize(25L << 20)),
                text.getText().toString());
        n.contentIntent.send();
        idle();
        assertEquals(TrashClearActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removedPackageWithLeftoversOpensUninstallDialog() throws Exception {
        String pkg = "com.example.game";
        install(pkg, "Game", "files", 1 << 20);
        shadowOf(app.getPackageManager()).removePackage(pkg);
        // The messages CleanLiteService hands on for the package broadcasts.
        for (String action : new String[]{Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_FULLY_REMOVED}) {
            Bundle message = new Bundle();
            message.putString("key_action", "android.action.service.package.changed");
            message.putString("key_package_action", action);
            message.putString("key_package_name", pkg);
            DispatchContentProvider.dispatchMessage(app, message);
        }
        idle();
        Intent dialogIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(OutsideDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        Robolectric.buildActivity(OutsideDialogActivity.class, dialogIntent).setup();
        CommonOutSideDialog dialog = (CommonOutSideDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.uninstall_clean_residual_find), dialog.messageView.getText().toString());
        dialog.positiveButton.performClick();
        Intent clean = shadowOf(app).getNextStartedActivity();
        assertEquals(UnInstallClearActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(pkg, clean.getStringExtra("key_package_name"));
    }
}
