package com.talrobex.clean.lite.lockscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.service.CleanLiteService;
import com.talrobex.clean.lite.ui.activity.MainActivity;
import com.talrobex.clean.lite.ui.activity.lock.AppLockCreateActivity;
import com.talrobex.clean.lite.ui.activity.lock.AppLockMainActivity;
import com.talrobex.clean.lite.ui.activity.lock.AppLockSettingActivity;
import com.talrobex.clean.lite.ui.activity.lock.AppLockVerifyActivity;
import com.talrobex.clean.lite.ui.activity.lock.IntruderSelfieActivity;
import com.talrobex.clean.lite.ui.activity.lock.RetrievePwdActivity;
import com.talrobex.clean.lite.ui.activity.lock.SetupEmailActivity;
import com.talrobex.clean.lite.ui.activity.lock.ShowSelfiePhotoActivity;
import com.talrobex.clean.lite.ui.adapter.lock.main.AppLockMainItemViewHolder;
import com.talrobex.clean.lite.ui.adapter.lock.setting.AppLockSettingItemViewHolder;
import com.talrobex.clean.lite.ui.dialog.CommonChoiceDialog;
import com.talrobex.clean.lite.ui.dialog.CommonPromptDialog;
import com.talrobex.clean.lite.ui.fragment.InputEmailFragment;
import com.talrobex.clean.lite.ui.fragment.VerifyEmailCodeFragment;
import com.talrobex.clean.lite.work.push.PushUtils;
import com.talrobex.superlock.lib.core.data.AppLockContentProvider;
import com.talrobex.superlock.lib.core.ui.activity.BaseLockVerifyActivity;
import com.talrobex.superlock.lib.core.ui.fragment.BaseLockFragment;
import com.talrobex.superlock.lib.core.ui.fragment.LockNumberFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.clean.scan.lock.AppLockLauncher;
import app.clean.scan.lock.LockedAppManager;
import app.clean.scan.lock.OtherAppLockManager;
import app.clean.scan.lock.ScreenshotHistory;
import app.clean.scan2.AppIconLoader;
import app.image.ImagePaths;
import app.lock.config.LockPrefs;
import app.lock.data.AppLockDataManager;
import app.lock2.AppLockManager;
import app.statistics.ReportDispatcher;
import app.util.CameraHelper;
import server.BackendServer;
import ui.lock.banner.LockBannerView;

/**
 * The app lock's screens (J13, J15–J18): the locked-apps list, its settings, the intruder selfie,
 * password recovery by email and the offer to lock a newly installed app.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    private Application app;

    /** A returning user: storage granted, the guide done, PIN 1234 set and the lock switched on. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        LockPrefs.setProtectConfirmed(true);
        LockPrefs.setPasswordCreated(true);
        AppLockDataManager.getInstance().setPwdType(2);
        AppLockDataManager.getInstance().setNumberPwd("1234");
        AppLockDataManager.getInstance().setPatternPwd("");
        AppLockContentProvider.setSwitchStatus(true);
        // Singletons of an earlier test's process.
        ScreenshotHistory.instance = null;
        ImagePaths.cachedDir = null;
        OtherAppLockManager.instance = null;
        PushUtils.pendingCondition = null;
    }

    /** The next test is a new process: no lock data, no queue of unsent reports. */
    @After
    public void tearDown() {
        AppIconLoader.instance = null;
        LockedAppManager.instance = null;
        ReportDispatcher.instance = null;
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The lock data as a process start builds it (installed apps, stored locks). */
    private void startLockData() {
        AppIconLoader.instance = null;
        LockedAppManager.instance = null;
        AppIconLoader.getInstance().loadAll();
        LockedAppManager.getInstance().loadInstalledApps();
        waitFor(() -> LockedAppManager.getInstance().isLoadFinished() && AppLockManager.getInstance().getConfig() != null);
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            LockSupport.parkNanos(20_000_000);
        }
    }

    private <T extends Activity> T next(Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** The App Lock tile's way in once a password exists: the lock of this app, then the list. */
    private AppLockMainActivity openList() {
        AppLockLauncher.launchAppLock(Robolectric.buildActivity(MainActivity.class).setup().get());
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockVerifyActivity.class.getName(), lock.getComponent().getClassName());
        Intent behind = lock.getParcelableExtra(BaseLockVerifyActivity.KEY_NEXT_PAGE_INTENT);
        AppLockMainActivity list = Robolectric.buildActivity(AppLockMainActivity.class, behind).setup().visible().get();
        waitFor(() -> list.mRecyclerAdapter != null);
        return list;
    }

    /** Lays the rows out on a phone screen and returns the one showing the text. */
    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty() || text.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /** The list as shown, "name:locked" per row. */
    private static String rows(AppLockMainActivity list) {
        row(list.mRecyclerView, "");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.mRecyclerView.getChildCount(); i++) {
            AppLockMainItemViewHolder row = (AppLockMainItemViewHolder) list.mRecyclerView.getChildViewHolder(list.mRecyclerView.getChildAt(i));
            text.append(i > 0 ? " " : "").append(row.appName.getText()).append(':').append(row.checkbox.isChecked());
        }
        return text.toString();
    }

    private static String hint(AppLockSettingActivity settings, String title) {
        View row = row(settings.mRecyclerView, title);
        return ((AppLockSettingItemViewHolder) settings.mRecyclerView.getChildViewHolder(row)).tvText.getText().toString();
    }

    private static void choose(String option) {
        CommonChoiceDialog dialog = (CommonChoiceDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.adapter.getCount(); i++) {
            if (dialog.adapter.getItem(i).name.equals(option)) {
                dialog.listView.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(option + " not offered");
    }

    private static void confirm() {
        ((CommonPromptDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a PIN on a lock or create screen and waits out its check and wrong-state reset. */
    private static void enterPin(BaseLockFragment pad, String pin) {
        for (char digit : pin.toCharArray()) {
            ((LockNumberFragment) pad).onDigitSelected(digit - '0');
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    /** Chat comes to the front, as the monitor reports it, and its lock screen opens. */
    private AppLockVerifyActivity chatToFront() {
        OtherAppLockManager.getInstance().onTopComponentChanged(new ComponentName("com.android.launcher", "Home"),
                new ComponentName("com.example.chat", "com.example.chat.Main"));
        return next(AppLockVerifyActivity.class);
    }

    @Test
    public void listLocksAndUnlocksTwoAppsKeptAcrossStartsAndSearches() {
        install("com.example.chat", "Chat");
        install("com.example.bank", "Bank");
        install("com.example.maps", "Maps");
        startLockData();
        AppLockMainActivity list = openList();
        // Overlay permission is missing: the prompt opens the overlay page (type 2 there).
        confirm();
        assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("key_permission_type", 0));

        assertEquals("Chat:false Bank:false Maps:false", rows(list));
        row(list.mRecyclerView, "Chat").performClick();
        row(list.mRecyclerView, "Bank").performClick();
        assertEquals("Chat:true Bank:true Maps:false", rows(list));
        assertEquals(new HashSet<>(Arrays.asList("com.example.chat", "com.example.bank")), LockPrefs.getLocalLockedApps().keySet());

        startLockData();
        AppLockMainActivity again = openList();
        assertEquals("Chat:true Bank:true Maps:false", rows(again));
        again.onSearchBtnClick(null);
        again.mEtSearch.setText("BA");
        waitFor(() -> rows(again).equals("Bank:true"));
        row(again.mRecyclerView, "Bank").performClick();
        again.onBackPressed();
        row(again.mRecyclerView, "Chat").performClick();
        assertTrue(LockPrefs.getLocalLockedApps().isEmpty());
        startLockData();
        assertEquals("Chat:false Bank:false Maps:false", rows(openList()));
    }

    @Test
    public void settingsChangePasswordTypeAndLockMode() {
        startLockData();
        AppLockDataManager.getInstance().setPwdType(1);
        AppLockDataManager.getInstance().setPatternPwd("1236");
        AppLockDataManager.getInstance().setNumberPwd("");
        openList().goSettings(null);
        AppLockSettingActivity settings = next(AppLockSettingActivity.class);
        assertEquals("Pattern", hint(settings, "Password type"));

        // No PIN yet: choosing one creates it first.
        row(settings.mRecyclerView, "Password type").performClick();
        choose("PIN");
        confirm();
        Intent create = shadowOf(app).peekNextStartedActivity();
        AppLockCreateActivity pad = next(AppLockCreateActivity.class);
        enterPin(pad.mFragment, "4321");
        enterPin(pad.mFragment, "4321");
        shadowOf(settings).receiveResult(create, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        assertEquals("PIN", hint(settings, "Password type"));
        assertEquals(2, AppLockDataManager.getInstance().getPwdType());
        assertEquals("4321", AppLockDataManager.getInstance().getNumberPwd());
        // Both exist now: the switch back is immediate.
        row(settings.mRecyclerView, "Password type").performClick();
        choose("Pattern");
        assertEquals("Pattern", hint(settings, "Password type"));
        assertEquals(1, AppLockDataManager.getInstance().getPwdType());

        row(settings.mRecyclerView, "Lock mode").performClick();
        choose(app.getString(R.string.app_lock_lock_weekly));
        assertEquals(1, LockPrefs.getLockTimeType(3));
        row(settings.mRecyclerView, "Lock mode").performClick();
        assertTrue(((CommonChoiceDialog) ShadowDialog.getLatestDialog()).adapter.getItem(1).enabled);
    }

    @Test
    public void failedUnlockTakesASelfieShownInTheGalleryAndCleared() {
        install("com.example.chat", "Chat");
        startLockData();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        CameraHelper.cameraStatus = -1;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppLockMainActivity list = openList();
        row(list.mRecyclerView, "Chat").performClick();
        list.goSettings(null);
        row(next(AppLockSettingActivity.class).mRecyclerView, "Intruder selfie").performClick();
        next(IntruderSelfieActivity.class).mHeaderSwitchItem.performClick();
        assertTrue(LockPrefs.isIntruderSelfieEnabled());

        AppLockVerifyActivity lock = chatToFront();
        LockBannerView banner = (LockBannerView) lock.mHelper;
        // The device makes the preview surface; the front camera opens on it.
        for (SurfaceHolder.Callback callback : shadowOf(banner.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(banner.surfaceHolder);
        }
        waitFor(() -> banner.cameraCapture.camera != null);
        enterPin(lock.mFragment, "9999");
        enterPin(lock.mFragment, "9999");
        assertTrue(ScreenshotHistory.getInstance().getScreenshots().isEmpty());
        enterPin(lock.mFragment, "9999");
        waitFor(() -> LockPrefs.getSelfieSaveData().contains(".jpg"));
        File photo = new File(ScreenshotHistory.getInstance().getScreenshots().get(0).title);
        assertTrue(photo.length() > 0);

        enterPin(lock.mFragment, "1234");
        ShowSelfiePhotoActivity prompt = next(ShowSelfiePhotoActivity.class);
        assertTrue(prompt.promptDialog.isShowing());
        confirm();
        IntruderSelfieActivity gallery = next(IntruderSelfieActivity.class);
        waitFor(() -> gallery.mRecyclerAdapter != null);
        assertEquals(1, gallery.mRecyclerAdapter.getItemCount());
        shadowOf(gallery).clickMenuItem(R.id.clear_photos);
        assertEquals(0, gallery.mRecyclerAdapter.getItemCount());
        waitFor(() -> !photo.exists() && LockPrefs.getSelfieSaveData().equals("[]"));
    }

    @Test
    public void forgottenPinIsResetWithTheCodeMailedToTheSetUpAddress() throws Exception {
        File out = Files.createTempDirectory("mail").toFile();
        HttpServer server = new BackendServer(new File("stubs/server/modules.json"), out).start(0);
        System.setProperty("server.base.url", "http://localhost:" + server.getAddress().getPort() + "/");
        try {
            install("com.example.chat", "Chat");
            startLockData();
            AppLockMainActivity list = openList();
            row(list.mRecyclerView, "Chat").performClick();
            list.goSettings(null);
            row(next(AppLockSettingActivity.class).mRecyclerView, "Recovery email").performClick();
            SetupEmailActivity setup = next(SetupEmailActivity.class);
            setup.mEditEmail.setText(" ");
            assertFalse(setup.mBtnConfirm.isEnabled());
            setup.mEditEmail.setText("owner@example");
            setup.mBtnConfirm.performClick();
            assertEquals(app.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
            assertEquals("", LockPrefs.getRetrieveEmail());
            setup.mEditEmail.setText("owner@example.com");
            setup.mBtnConfirm.performClick();
            assertTrue(setup.isFinishing());

            ((LockBannerView) chatToFront().mHelper).forgetPwdView.performClick();
            RetrievePwdActivity retrieve = next(RetrievePwdActivity.class);
            FragmentManager steps = retrieve.getSupportFragmentManager();
            InputEmailFragment input = (InputEmailFragment) steps.findFragmentById(R.id.fg_container);
            assertEquals("owner@example.com", input.mEditText.getText().toString());
            input.mBtnConfirm.performClick();
            waitFor(() -> steps.findFragmentById(R.id.verify_fragment) != null);
            String code = LockPrefs.getRetrieveEmailCode();
            String mail = new String(Files.readAllBytes(new File(out, "recovery-email.txt").toPath()));
            assertTrue(mail, mail.contains("to: owner@example.com  code: " + code));

            VerifyEmailCodeFragment entry = (VerifyEmailCodeFragment) steps.findFragmentById(R.id.verify_fragment);
            entry.mEditText.setText((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(app.getString(R.string.verify_code_error), ShadowToast.getTextOfLatestToast());
            assertFalse(retrieve.isFinishing());
            // Another wrong code, and the step is left (the exit prompt's confirm) before it is checked.
            entry.mEditText.setText((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
            steps.popBackStackImmediate();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            input.mBtnConfirm.performClick();
            waitFor(() -> steps.findFragmentById(R.id.verify_fragment) != null);
            entry = (VerifyEmailCodeFragment) steps.findFragmentById(R.id.verify_fragment);
            entry.mEditText.setText(code);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(retrieve.isFinishing());
            AppLockCreateActivity reset = next(AppLockCreateActivity.class);
            enterPin(reset.mFragment, "5678");
            enterPin(reset.mFragment, "5678");
            assertEquals("5678", AppLockDataManager.getInstance().getNumberPwd());
        } finally {
            server.stop(0);
            System.clearProperty("server.base.url");
        }
    }

    @Test
    public void installingAnAppOffersToLockIt() throws Exception {
        startLockData();
        AppLockDataManager.getInstance().setRemindNewApp(true);
        Robolectric.buildService(CleanLiteService.class).create();
        install("com.example.game", "Game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        // InstallLockPush is push type 6, notified under id type + 15.
        Notification offer = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(21);
        offer.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Game is locked", ShadowToast.getTextOfLatestToast());
        assertTrue(LockedAppManager.getInstance().isLocked("com.example.game"));
        assertTrue(LockPrefs.getLocalLockedApps().containsKey("com.example.game"));
    }
}
