package app.lock.module;

import android.content.Context;

import app.lock2.LockFloatingManager;
import app.util.ThreadUtil;

/**
 * Start-up of the lock screens, run once from AppLockManager.init: the floating lock's menu is
 * built so it can show over other apps.
 */
public class LockModuleManager {

    private static final LockModuleManager INSTANCE = new LockModuleManager();

    private LockModuleManager() {
    }

    public static LockModuleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // AppLockManager.init may run on a worker thread; the menu view is built on the main one.
        ThreadUtil.runOnMainThread(() -> LockFloatingManager.getInstance().init(context));
    }
}
