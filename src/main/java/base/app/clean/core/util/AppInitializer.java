package base.app.clean.core.util;

import android.app.Application;

import app.clean.scan2.WhitelistManager;
import app.util.ThreadUtil;

/**
 * First step of the UI process's init: the clean engine's whitelist, which keeps this app's own
 * files out of every scan, is set up off the main thread before any scan can start.
 */
public class AppInitializer {

    public static void init(Application application) {
        ThreadUtil.execute(WhitelistManager::getInstance);
    }
}
