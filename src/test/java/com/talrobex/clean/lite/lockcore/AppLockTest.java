package com.talrobex.clean.lite.lockcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrobex.clean.lite.service.CleanLiteService;
import com.talrobex.clean.lite.ui.activity.MainActivity;
import com.talrobex.clean.lite.ui.activity.lock.AppLockCreateForInitActivity;
import com.talrobex.clean.lite.ui.activity.lock.AppLockInitActivity;
import com.talrobex.clean.lite.ui.activity.lock.AppLockMainActivity;
import com.talrobex.clean.lite.ui.activity.lock.AppLockVerifyActivity;
import com.talrobex.clean.lite.ui.activity.lock.AppLockVerifyFloatingView;
import com.talrobex.clean.lite.ui.widget.TrashCleanIndexItem;
import com.talrobex.superlock.lib.R;
import com.talrobex.superlock.lib.core.data.AppLockContentProvider;
import com.talrobex.superlock.lib.core.ui.view.pattern.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.clean.scan.lock.LockedAppManager;
import app.clean.scan.lock.OtherAppLockManager;
import app.lock.config.LockPrefs;
import app.lock.data.AppLockDataManager;
import app.lock.tip.TimedAppLockInfo;
import app.lock2.AppLockManager;
import app.lock2.LockFloatingManager;
import app.util.SettingsStore;

/**
 * J12 creates the password from the home tile; J14 puts the lock screen over a locked app that the
 * monitor service sees come to the front (usage events), and remembers the unlock by lock mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private static final String PKG = "com.example.chat";

    private Application app;
    private CleanLiteService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The Application builds the lock config on a worker thread.
        for (int i = 0; i < 250 && AppLockManager.getInstance().getConfig() == null; i++) {
            Thread.sleep(20);
        }
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        // A fresh install: the preference cache and the lock singletons outlive earlier tests.
        LockPrefs.setProtectConfirmed(false);
        LockPrefs.setPasswordCreated(false);
        LockPrefs.setLockTimeType(3);
        setPassword(1, "", "");
        OtherAppLockManager.getInstance().clearCache();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.onDestroy();
        }
        LockFloatingManager.getInstance().removeLockView(app);
    }

    @Test
    public void createPatternFromHomeTile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity create = openCreate(main);
        LockPatternView grid = find(create.getWindow().getDecorView(), LockPatternView.class, null);
        TextView prompt = create.findViewById(R.id.tv_prompt_msg);

        draw(grid, 0, 1, 2, 5);
        assertEquals(create.getString(R.string.draw_the_pattern_again_to_confirm), prompt.getText().toString());
        draw(grid, 0, 1, 2, 4);
        assertEquals(create.getString(R.string.pattern_do_not_match), prompt.getText().toString());
        assertEquals("", AppLockDataManager.getInstance().getPatternPwd());
        draw(grid, 0, 1, 2, 5);
        assertEquals("1236", AppLockDataManager.getInstance().getPatternPwd());
        assertEquals(1, AppLockDataManager.getInstance().getPwdType());
        assertEquals(1, AppLockContentProvider.getSwitchStatus());
        assertTrue(next(create) instanceof AppLockMainActivity);

        // From then on the tile locks this app itself and opens the list after the right pattern.
        tapTile(main);
        Activity verify = next(main);
        draw(find(verify.getWindow().getDecorView(), LockPatternView.class, null), 0, 1, 2, 5);
        assertTrue(next(verify) instanceof AppLockMainActivity);
    }

    @Test
    public void createPinAfterSwitch() {
        Activity create = openCreate(Robolectric.buildActivity(MainActivity.class).setup().get());
        create.findViewById(R.id.tv_switch_lock_type).performClick();
        idle();
        TextView prompt = create.findViewById(R.id.tv_prompt_msg);
        assertEquals(create.getString(R.string.enter_a_new_number_pwd), prompt.getText().toString());

        press(create.getWindow().getDecorView(), "25802581");
        assertEquals(create.getString(R.string.number_password_do_not_match), prompt.getText().toString());
        assertEquals("", AppLockDataManager.getInstance().getNumberPwd());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        press(create.getWindow().getDecorView(), "2580");
        assertEquals("2580", AppLockDataManager.getInstance().getNumberPwd());
        assertEquals(2, AppLockDataManager.getInstance().getPwdType());
        assertTrue(next(create) instanceof AppLockMainActivity);
    }

    @Test
    public void verifyPinOnFloatingLock() throws Exception {
        setPassword(2, "", "2580");
        int unlocks = SettingsStore.getUnlockSucCount();
        AppLockVerifyFloatingView lock = (AppLockVerifyFloatingView) bringLockedAppToFront();
        assertEquals(PKG, lock.getAppPkgName());
        // The menu (app icon, forgotten password) heads the floating lock, as it does the activity.
        assertNotNull(lock.findViewById(R.id.layout_header).findViewById(com.talrobex.clean.lite.R.id.iv_forget_pwd));

        press(lock, "1111");
        assertTrue(lock.numberView.locked);
        assertEquals(1, lock.failedCount);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(lock.numberView.locked);
        press(lock, "2580");
        assertTrue(lockViews().isEmpty());
        assertTrue(OtherAppLockManager.getInstance().cachedApps.containsKey(PKG));
        assertEquals(unlocks + 1, SettingsStore.getUnlockSucCount());
    }

    @Test
    public void verifyPatternOnActivityWithoutOverlay() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        setPassword(1, "1236", "");
        Intent intent = (Intent) bringLockedAppToFront();
        AppLockVerifyActivity lock = Robolectric.buildActivity(AppLockVerifyActivity.class, intent).setup().get();
        LockPatternView grid = find(lock.getWindow().getDecorView(), LockPatternView.class, null);

        draw(grid, 0, 1, 2, 4);
        assertEquals(1, lock.mFailureCount);
        assertFalse(lock.isFinishing());
        draw(grid, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertTrue(OtherAppLockManager.getInstance().cachedApps.containsKey(PKG));
    }

    @Test
    public void unlockCacheFollowsLockMode() {
        lockApp();
        setPassword(1, "1236", "");
        ComponentName own = new ComponentName(app, AppLockVerifyActivity.class);
        ComponentName home = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        ComponentName chat = new ComponentName(PKG, PKG + ".Main");
        OtherAppLockManager manager = OtherAppLockManager.getInstance();

        // Timed mode (3): back from this app's lock screen the unlock holds; after home it is gone.
        manager.cacheApp(PKG);
        manager.onTopComponentChanged(own, chat);
        assertTrue(lockViews().isEmpty());
        manager.onTopComponentChanged(chat, home);
        manager.onTopComponentChanged(home, chat);
        assertEquals(1, lockViews().size());
        LockFloatingManager.getInstance().removeLockView(app);

        // The other modes keep the unlock when the user leaves, until the screen goes off (1), as
        // the monitor service reports it, or has stayed off 3 minutes (2).
        LockPrefs.setLockTimeType(1);
        manager.cacheApp(PKG);
        manager.onTopComponentChanged(chat, home);
        manager.onTopComponentChanged(home, chat);
        assertTrue(lockViews().isEmpty());
        service = Robolectric.buildService(CleanLiteService.class).create().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        manager.onTopComponentChanged(home, chat);
        assertEquals(1, lockViews().size());
        LockFloatingManager.getInstance().removeLockView(app);

        LockPrefs.setLockTimeType(2);
        manager.cacheApp(PKG);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MINUTES);
        manager.onTopComponentChanged(home, chat);
        assertTrue(lockViews().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        manager.onTopComponentChanged(home, chat);
        assertEquals(1, lockViews().size());
    }

    private void setPassword(int type, String pattern, String pin) {
        AppLockDataManager.getInstance().setPatternPwd(pattern);
        AppLockDataManager.getInstance().setNumberPwd(pin);
        AppLockDataManager.getInstance().setPwdType(type);
    }

    /** An installed app, locked as the list's toggle does, with the lock switched on. */
    private void lockApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(PKG, new ColorDrawable(0xff00aa00));
        TimedAppLockInfo entry = new TimedAppLockInfo();
        entry.packageName = PKG;
        LockedAppManager.getInstance().addLockedApp(entry, true);
        AppLockContentProvider.setSwitchStatus(true);
    }

    /**
     * Reports the locked app in front, then runs the monitor service the Application started
     * until the floating lock view shows (returned) or the lock activity is started (its intent).
     * The event goes in before the monitor thread starts reading them: the shadow's event store is
     * not safe to write while another thread reads it, and the monitor reads the last 10 s.
     */
    private Object bringLockedAppToFront() throws InterruptedException {
        lockApp();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(PKG).setClass(PKG + ".Main").setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        service = Robolectric.buildService(CleanLiteService.class, shadowOf(app).getNextStartedService()).create().get();
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            List<View> views = lockViews();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (!views.isEmpty() || intent != null) {
                return views.isEmpty() ? intent : views.get(0);
            }
        }
        throw new AssertionError("no lock screen");
    }

    private List<View> lockViews() {
        idle();
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    /** Home tile, guide list, protect button (usage access granted), creation screen. */
    private Activity openCreate(MainActivity main) {
        tapTile(main);
        Activity init = next(main);
        assertTrue(init instanceof AppLockInitActivity);
        init.findViewById(com.talrobex.clean.lite.R.id.btn_protect).performClick();
        Activity create = next(init);
        assertTrue(create instanceof AppLockCreateForInitActivity);
        return create;
    }

    private void tapTile(MainActivity main) {
        View view = find(main.getWindow().getDecorView(), TextView.class, app.getString(com.talrobex.clean.lite.R.string.start_app_lock_title));
        while (!(view instanceof TrashCleanIndexItem)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws AssertionError {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses PIN keys, each a button tagged with its digit; the check runs after 200 ms. */
    private static void press(View root, String digits) {
        for (char c : digits.toCharArray()) {
            root.findViewWithTag(String.valueOf(c)).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        }
    }

    /** Drags a finger over the given cells (0-8, row by row) of the pattern grid. */
    private static void draw(View grid, int... cells) {
        float side = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (grid.getWidth() - 3 * side) / 2 + side * (cells[i] % 3 + 0.5f);
            float y = (grid.getHeight() - 3 * side) / 2 + side * (cells[i] / 3 + 0.5f);
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
