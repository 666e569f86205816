/*
 * Handles the floating lock's popup menu through LockFloatingManager with the stored context.
 * Forget password logs the click, closes the menu and removes the lock view; a click outside only
 * closes the menu.
 */
package com.talrobex.clean.lite.ui.activity.lock;

import android.content.Context;

import com.talrobex.superlock.lib.core.ui.view.floating.PopupMenuView;

import app.lock2.LockFloatingManager;
import app.statistics.ReportDispatcher;

public class FloatingMenuClickListener implements PopupMenuView.PopupMenuListener {
    /**
     * Passed to every LockFloatingManager call, so it must stay valid while the menu is showing.
     */
    public Context context;

    public FloatingMenuClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onForgetPwdItemClick() {
        ReportDispatcher.getInstance().reportEventFlag("app_lock", "lock_click_forget_password", false);
        LockFloatingManager.getInstance().dismissMenu(context);
        LockFloatingManager.getInstance().removeLockView(context);
    }

    @Override
    public void onMenuOutSideClick() {
        LockFloatingManager.getInstance().dismissMenu(context);
    }
}
