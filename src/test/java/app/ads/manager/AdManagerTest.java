package app.ads.manager;

import android.app.Activity;
import android.widget.FrameLayout;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ads.admob.TradPlusAd;
import app.prefs.SharedPrefs;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The ad chain as the app joins it: the Application starts AdManager, the stand-in SDKs report
 * ready, and a screen loads and shows its insert and native scenes through the providers.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private Activity screen;

    @Before
    public void setUp() {
        // Installed a day ago, so the global new-user window is over.
        SharedPrefs.putLong("sp_app_install_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1), "sp_app_file");
        ShadowLooper.idleMainLooper();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The next test's Application builds and starts a fresh manager.
        AdManager.instance = null;
    }

    @Test
    public void screenShowsInsertAndNativeFromTheStartedAdapters() {
        AdManager ads = AdManager.getInstance();
        assertTrue(ads.isReady("1010"));
        assertTrue(ads.isReady("1013"));
        ads.loadInsert(screen, AdSceneKeys.insertBoost);
        ads.preloadNative(screen, AdSceneKeys.nativeBoost);
        ShadowLooper.idleMainLooper();

        assertTrue(ads.showInsert(screen, AdSceneKeys.insertBoost));
        FrameLayout container = new FrameLayout(screen);
        assertTrue(ads.showNative(screen, AdSceneKeys.nativeBoost, container, null));
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void firstProviderFailsToLoadNextOneShows() {
        // "1012" is the native-only provider: it refuses an insert load, so TradPlus is tried next.
        String scene = AdSceneKeys.insertCoolDown;
        AdConfigStore.saveAdConfig(scene, "{\"is_show\":true,\"priority_v2\":[{\"source\":\"1012\"},{\"source\":\"1013\"}]}");
        boolean[] loaded = new boolean[2];
        AdManager.getInstance().loadInsertWithCallback(screen, scene, new AdManager.AdCallback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onFailed() {
                loaded[1] = true;
            }

            @Override
            public void onClose() {
            }
        });
        ShadowLooper.idleMainLooper();

        assertTrue(loaded[0]);
        assertFalse(loaded[1]);
        assertTrue(AdManager.getInstance().showInsert(screen, scene));
        assertTrue(AdManager.getInstance().shownItems.get(0) instanceof TradPlusAd);
    }
}
