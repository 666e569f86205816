package com.talrobex.clean.lite.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lock.config.LockPrefs;
import app.main.function.FunctionOrderManager;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.MainActivity;
import com.talrobex.clean.lite.ui.activity.PrivacyPolicyActivity;
import com.talrobex.clean.lite.ui.activity.SettingActivity;
import com.talrobex.clean.lite.ui.widget.ItemSettingSwitcher;
import com.talrobex.clean.lite.ui.widget.TrashCleanIndexItem;
import com.talrobex.clean.lite.work.notification.NotificationServiceConfigManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The program's start as a device runs it: the manifest's Application, then the launcher intent,
 * the agreement on a first start, and the home screen behind it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A device with shared storage, 4 GB of 16 GB free, all-files access granted and a warm battery.
        File sd = ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        ShadowStatFs.registerStats(sd, 4_000_000, 1_000_000, 1_000_000);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 420));
    }

    private ActivityController<MainActivity> home;

    private MainActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        home = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home.get();
    }

    private <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void launcherStartReachesGridAndSettings() {
        MainActivity main = launch();
        main.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.mAgreementView.getVisibility());
        // Memory from /proc/meminfo, storage from the volume: 12 GB of 16 GB used.
        assertTrue(main.mMobileParamsView.summaryView.getText().toString().matches("\\d{1,3}%"));
        assertTrue(main.mMobileParamsView.unitView.getText().toString().matches("[\\d.]+[MG]/[\\d.]+G"));
        assertEquals("75%", main.mMobileParamsView.labelView.getText().toString());
        assertEquals("11.44GB/15.26GB", main.mMobileParamsView.valueView.getText().toString());

        String[][] tiles = {{"Junk Clean", "TrashClearActivity"}, {"Phone Boost", "BoostActivity"},
                {"CPU Cooler", "CoolingActivity"}, {"Battery Saver", "PowerSavingActivity"},
                {"Notification Cleaner", "NotificationCleanerGuideActivity"}, {"App Lock", "AppLockInitActivity"},
                {"Duplicate Files", "DuplicateFileCleanActivity"}, {"Large Files", "BigFileClearActivity"},
                {"Video Clean", "VideoClearActivity"}};
        List<TrashCleanIndexItem> items = tiles(main.mBottomCleanGroup, new ArrayList<>());
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(tiles[i][0], items.get(i).titleView.getText().toString());
            items.get(i).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            String started = shadowOf(app).getNextStartedActivity().getComponent().getClassName();
            assertTrue(started, started.endsWith("." + tiles[i][1]));
        }

        // The menu opens Settings; its two switches are stored and shown again on the next visit.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingActivity settings = next(SettingActivity.class);
        ItemSettingSwitcher quick = settings.findViewById(R.id.item_notification);
        boolean quickWas = quick.rightIconView.isSelected();
        boolean toolbarWas = settings.mNotificationSwitcher.rightIconView.isSelected();
        quick.rightIconView.performClick();
        settings.mNotificationSwitcher.rightIconView.performClick();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNotEquals(quickWas, ((ItemSettingSwitcher) settings.findViewById(R.id.item_notification)).rightIconView.isSelected());
        assertNotEquals(toolbarWas, settings.mNotificationSwitcher.rightIconView.isSelected());
    }

    /**
     * The server menu leaves out the tiles it lacks, and on the way back home the notification
     * cleaner and app lock, once set up, move to the end.
     */
    @Test
    public void homeTilesFollowServerMenuAndReturnHome() throws Exception {
        FunctionOrderManager.saveServerOrder(new JSONArray("[1001, 1002, 1003, 1004, 1005, 1007, 1012]"));
        MainActivity main = launch();
        main.findViewById(R.id.btn_start).performClick();
        NotificationServiceConfigManager.setEnabledManually(true);
        LockPrefs.setProtectConfirmed(true);
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (TrashCleanIndexItem item : tiles(main.mBottomCleanGroup, new ArrayList<>())) {
            titles.add(item.titleView.getText().toString());
        }
        FunctionOrderManager.instance = null;
        assertEquals(Arrays.asList("Junk Clean", "Phone Boost", "CPU Cooler", "Battery Saver", "Duplicate Files",
                "Notification Cleaner", "App Lock"), titles);
    }

    @Test
    public void agreementGatesFirstStart() {
        MainActivity main = launch();
        assertEquals(View.VISIBLE, main.mAgreementView.getVisibility());
        assertEquals("Start", main.mBtnStart.getText().toString());
        // Unchecking withholds consent: Start is disabled.
        main.mImgCheck.performClick();
        assertFalse(main.mBtnStart.isEnabled());
        main.mImgCheck.performClick();

        // The privacy link opens the policy page in the WebView.
        Spanned text = (Spanned) main.mTvPrivacyAgreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[1].onClick(main.mTvPrivacyAgreement);
        PrivacyPolicyActivity policy = next(PrivacyPolicyActivity.class);
        assertEquals("https://policy.example/cms/privacy.html", shadowOf(policy.mWebView).getLastLoadedUrl());

        main.mBtnStart.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.mAgreementView.getVisibility());
        assertNull(launch().mAgreementView);
    }

    private static List<TrashCleanIndexItem> tiles(View view, List<TrashCleanIndexItem> out) {
        if (view instanceof TrashCleanIndexItem) {
            if (((TrashCleanIndexItem) view).titleView.length() > 0) {
                out.add((TrashCleanIndexItem) view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tiles(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
