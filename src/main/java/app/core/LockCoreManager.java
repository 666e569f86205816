package app.core;

import android.content.Context;

import com.talrobex.superlock.lib.core.data.AppLockContentProvider;
import com.talrobex.superlock.lib.core.service.AppMonitor;

/**
 * Core start-up of the app lock, run once from AppLockManager.init: with the lock switched on, the
 * foreground-app monitor is woken so locked apps are watched from launch on.
 */
public class LockCoreManager {

    private static final LockCoreManager INSTANCE = new LockCoreManager();

    private LockCoreManager() {
    }

    public static LockCoreManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (AppLockContentProvider.getSwitchStatus() == 1) {
            AppMonitor.wakeWithStatus(context, "waked_by_lock_core_init", 1);
        }
    }
}
