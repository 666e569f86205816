package com.talrobex.clean.lite.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;
import com.talrobex.clean.lite.service.AutomaticService;
import com.talrobex.clean.lite.ui.activity.BoostActivity;
import com.talrobex.clean.lite.ui.activity.CleanResultActivity;
import com.talrobex.clean.lite.ui.activity.CoolingActivity;
import com.talrobex.clean.lite.ui.activity.CoolingResultActivity;
import com.talrobex.clean.lite.ui.activity.MainActivity;
import com.talrobex.clean.lite.ui.activity.PermissionGuideActivity;
import com.talrobex.clean.lite.ui.activity.PowerSavingActivity;
import com.talrobex.clean.lite.ui.activity.RealPowerSaveActivity;
import com.talrobex.clean.lite.ui.dialog.RequestPermissionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.clean.scan.lock.LockedAppManager;
import app.clean.scan2.AppIconLoader;
import app.clean.scan2.ProcessScanner;
import app.lock.AppLockAppInfo;
import app.lock.tip.TimedAppLockInfo;
import app.history.PsHistoryDao;
import app.monitor.AppEnvironment;
import app.util.BatteryHelper;
import app.util.UsageAccessUtil;

/**
 * Phone boost, CPU cooling and battery saver, each started from its home-screen tile with apps
 * installed in the package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessJobsTest {
    private Application app;
    private AppOpsManager ops;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Infinite animations would otherwise keep the looper busy forever.
        ShadowChoreographer.setPaused(true);
        UsageAccessUtil.appOpsManager = null;
        PsHistoryDao.instance = null;
        CoolingResultActivity.sGlobalTimer = null;
        ShadowEnvironment.addExternalDir("sd");
        for (String pkg : new String[]{"com.example.notes", "com.example.game", "org.sample.music"}) {
            install(pkg, 0);
        }
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        // The apps were there before the program started: its icon cache loads them at start.
        AppIconLoader.instance = null;
        AppIconLoader.getInstance().loadAll();
        ops = app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        AppEnvironment.setAgreementPassed(true);
    }

    /** Installs a launchable app. */
    void install(String pkg, int flags) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    void grantUsageAccess(int mode) {
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Opens the home screen, taps the function tile with this title and waits for cls to start. */
    Intent tapTile(int titleRes, Class<?> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        ((View) find(main.getWindow().getDecorView(), app.getString(titleRes)).getParent().getParent()).performClick();
        return waitFor(cls);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next started activity whose target is cls (any for null), while the jobs run on. */
    Intent waitFor(Class<?> cls) {
        for (int i = 0; i < 400; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && (cls == null || intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(cls.getName()))) {
                return intent;
            }
            if (intent == null) {
                idle(100);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new AssertionError("not started: " + cls);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static ClearResultHeaderModel model(Intent intent) {
        return intent.getParcelableExtra("result_model");
    }

    @Test
    public void boostClearsTheInstalledAppsAndShowsTheResult() throws Exception {
        grantUsageAccess(AppOpsManager.MODE_ALLOWED);
        open(tapTile(R.string.function_boost_text, BoostActivity.class));
        Intent result = waitFor(CleanResultActivity.class);
        assertEquals(1007, model(result).sceneType);
        assertEquals(3, model(result).sizeBytes);
        assertTrue(Arrays.asList("com.example.notes", "com.example.game", "org.sample.music")
                .contains(shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage()));
        CleanResultActivity page = (CleanResultActivity) open(result).get();
        assertEquals(app.getString(R.string.tip_boost_finish),
                ((TextView) page.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void coolingAtFortyDegreesRunsAndCountsDown() throws Exception {
        grantUsageAccess(AppOpsManager.MODE_ALLOWED);
        BatteryHelper.setBatteryIntent(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 400));
        ActivityController<Activity> cooling = open(tapTile(R.string.main_cooling_down, CoolingActivity.class));
        Intent result = waitFor(CoolingResultActivity.class);
        assertTrue(result.getBooleanExtra(CoolingResultActivity.KEY_COUNTDOWN, false));
        // The finished cooling screen goes away; the result page's view animations need frames.
        cooling.destroy();
        ShadowChoreographer.setPaused(false);
        TextView text = open(result).get().findViewById(R.id.tv_result);
        idle(5000);
        assertTrue(text.getText().toString().startsWith(app.getString(R.string.cooling_remaining, "")));
        idle(60000);
        assertEquals(app.getString(R.string.toast_cooling_done), text.getText().toString());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void coolingRunsOnAPhoneHeldSideways() throws Exception {
        grantUsageAccess(AppOpsManager.MODE_ALLOWED);
        BatteryHelper.setBatteryIntent(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 400));
        open(tapTile(R.string.main_cooling_down, CoolingActivity.class));
        assertTrue(waitFor(CoolingResultActivity.class).getBooleanExtra(CoolingResultActivity.KEY_COUNTDOWN, false));
    }

    @Test
    public void coolingAtThirtyDegreesShowsTheCoolResult() throws Exception {
        BatteryHelper.setBatteryIntent(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 300));
        Intent result = tapTile(R.string.main_cooling_down, CoolingResultActivity.class);
        assertEquals(0, model(result).sizeBytes);
        TextView text = open(result).get().findViewById(R.id.tv_result);
        idle(5000);
        assertEquals(app.getString(R.string.device_is_cold), text.getText().toString());
        assertNull(CoolingResultActivity.sGlobalTimer);
    }

    @Test
    public void batterySaverStopsTheListedAppsAndRecordsEachStop() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        AccessibilityServiceInfo service = new AccessibilityServiceInfo();
        ReflectionHelpers.callInstanceMethod(service, "setComponentName", ReflectionHelpers.ClassParameter.from(
                ComponentName.class, new ComponentName(app, AutomaticService.class)));
        shadowOf(app.getSystemService(AccessibilityManager.class))
                .setEnabledAccessibilityServiceList(Collections.singletonList(service));
        Robolectric.setupService(AutomaticService.class);
        PowerSavingActivity saving = (PowerSavingActivity) open(
                tapTile(R.string.title_power_saving, PowerSavingActivity.class)).get();
        for (int i = 0; i < 50 && saving.isScan; i++) {
            idle(100);
            Thread.sleep(5);
        }
        assertEquals(3, saving.mAppListRv.getAdapter().getItemCount());
        saving.findViewById(R.id.bt_deep).performClick();
        ActivityController<Activity> real = open(waitFor(RealPowerSaveActivity.class));
        assertTrue(AutomaticService.getInstance().mExecute);
        List<String> stopped = new ArrayList<>();
        Intent next;
        // Each app's details page opens in turn; coming back from it moves on to the next app.
        while ((next = waitFor(null)).getComponent() == null) {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
            String pkg = next.getData().getSchemeSpecificPart();
            stopped.add(pkg);
            assertEquals(1, PsHistoryDao.getInstance().findByPackage(pkg).size());
            real.pause().stop().restart().start().resume();
        }
        assertEquals(new HashSet<>(Arrays.asList("com.example.notes", "com.example.game", "org.sample.music")),
                new HashSet<>(stopped));
        assertEquals(CleanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1009, model(next).sceneType);
        assertEquals(3, model(next).sizeBytes);
        assertFalse(AutomaticService.getInstance().mExecute);
    }

    @Test
    public void withoutUsageAccessTheRequestDialogShows() throws Exception {
        grantUsageAccess(AppOpsManager.MODE_DEFAULT);
        ActivityController<Activity> boost = open(tapTile(R.string.function_boost_text, BoostActivity.class));
        RequestPermissionDialog dialog = ((BoostActivity) boost.get()).mPermissionDialog;
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.dialog_boost_title), dialog.titleView.getText().toString());
        dialog.confirmButton.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        waitFor(PermissionGuideActivity.class);
        grantUsageAccess(AppOpsManager.MODE_ALLOWED);
        Intent back = waitFor(BoostActivity.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void processScannerLeavesOutSystemStoppedProtectedLockedAndRecentlyStoppedApps() throws Exception {
        install("com.vendor.gallery", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.idle", ApplicationInfo.FLAG_STOPPED);
        install("com.google.maps", 0);
        install("com.example.bank", 0);
        AppIconLoader.instance = null;
        LockedAppManager.instance = null;
        TimedAppLockInfo bank = new TimedAppLockInfo();
        bank.packageName = "com.example.bank";
        LockedAppManager.getInstance().addLockedApp(bank);
        long now = System.currentTimeMillis();
        PsHistoryDao.getInstance().saveStopTime("com.example.game", now - TimeUnit.MINUTES.toMillis(10));
        PsHistoryDao.getInstance().saveStopTime("org.sample.music", now - TimeUnit.MINUTES.toMillis(40));
        Set<String> killable = new HashSet<>();
        for (AppLockAppInfo info : ProcessScanner.getKillableApps()) {
            killable.add(info.packageName);
        }
        assertEquals(new HashSet<>(Arrays.asList("com.example.notes", "org.sample.music")), killable);
    }
}
