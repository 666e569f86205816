package app.ads.manager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SharedPrefs;
import app.util.SettingsStore;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The show rules every insert and native scene passes: global new-user window, global insert
 * interval, and the scene's own switch, interval and new-user time from AdConfigStore.
 */
@RunWith(RobolectricTestRunner.class)
public class AdShowRulesTest {

    private static final String INSERT = AdSceneKeys.insertTrashClear;
    private static final String NATIVE = AdSceneKeys.nativeTrashClear;

    @Before
    public void setUp() {
        installedMinutesAgo(24 * 60);
    }

    @Test
    public void defaultsAllowInsertAndNative() {
        assertTrue(AdShowRules.isInsertShowable(INSERT));
        assertTrue(AdShowRules.isNativeShowable(NATIVE));
    }

    @Test
    public void globalNewUserWindowBlocksInsertOnly() {
        installedMinutesAgo(5);
        assertFalse(AdShowRules.isInsertShowable(INSERT));
        assertTrue(AdShowRules.isNativeShowable(NATIVE));
        SettingsStore.setAdNewUserAvoidTime(3);
        assertTrue(AdShowRules.isInsertShowable(INSERT));
    }

    @Test
    public void globalIntervalBlocksInsertUntilItPasses() {
        SettingsStore.setInsertedInterval(3);
        SettingsStore.setInsertAdTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(2));
        assertFalse(AdShowRules.isInsertShowable(INSERT));
        SettingsStore.setInsertAdTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(4));
        assertTrue(AdShowRules.isInsertShowable(INSERT));
    }

    @Test
    public void sceneSwitchedOffShowsNone() {
        AdConfigStore.saveAdConfig(INSERT, "{\"is_show\":false,\"priority_v2\":[{\"source\":\"1010\"}]}");
        AdConfigStore.saveAdConfig(NATIVE, "{\"is_show\":false,\"priority_v2\":[{\"source\":\"1012\"}]}");
        assertFalse(AdShowRules.isInsertShowable(INSERT));
        assertFalse(AdShowRules.isNativeShowable(NATIVE));
    }

    @Test
    public void sceneIntervalBlocksUntilItPasses() {
        AdConfigStore.saveAdConfig(INSERT, "{\"is_show\":true,\"show_interval\":5,\"priority_v2\":[{\"source\":\"1010\"}]}");
        AdConfigStore.saveAdConfig(NATIVE, "{\"is_show\":true,\"show_interval\":5,\"priority_v2\":[{\"source\":\"1012\"}]}");
        AdConfigStore.saveLastAdShowTime(INSERT, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(4));
        AdConfigStore.saveLastAdShowTime2(NATIVE, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(4));
        assertFalse(AdShowRules.isInsertShowable(INSERT));
        assertFalse(AdShowRules.isNativeShowable(NATIVE));
        AdConfigStore.saveLastAdShowTime(INSERT, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(6));
        AdConfigStore.saveLastAdShowTime2(NATIVE, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(6));
        assertTrue(AdShowRules.isInsertShowable(INSERT));
        assertTrue(AdShowRules.isNativeShowable(NATIVE));
    }

    @Test
    public void sceneNewUserTimeBlocksAfterTheGlobalWindow() {
        installedMinutesAgo(30);
        AdConfigStore.saveAdConfig(INSERT, "{\"is_show\":true,\"new_user_avoid_time\":60,\"priority_v2\":[{\"source\":\"1010\"}]}");
        assertFalse(AdShowRules.isInsertShowable(INSERT));
        installedMinutesAgo(90);
        assertTrue(AdShowRules.isInsertShowable(INSERT));
    }

    private static void installedMinutesAgo(long minutes) {
        SharedPrefs.putLong("sp_app_install_time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes), "sp_app_file");
    }
}
