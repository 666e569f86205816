/*
 * Password-creation step of the first-use app-lock setup, which also secures the overlay
 * permission before turning locking on. start() opens it with lock type 1 and the first-use
 * operation. When the base screen reports success, onSuccess either turns locking on and opens the
 * main lock screen at once, or sends the user to the overlay settings with a delayed guide and a
 * permission monitor. mReq marks that the password step is done, so onResume re-checks the
 * permission when the user returns, turns locking on if it is granted, and finishes either way.
 */
package com.talrobex.clean.lite.ui.activity.lock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.talrobex.clean.lite.ui.activity.lock.permission.PermissionSettingGuideActivity;
import com.talrobex.superlock.lib.core.data.AppLockContentProvider;
import com.talrobex.superlock.lib.core.ui.activity.BaseLockCreateActivity;

import app.lock.config.LockPrefs;
import app.usage.monitor.MonitorListener;
import app.storage.monitor.OverlayPermissionMonitor;
import app.util.ThreadUtil;
import app.util.ToastUtil;
import app.statistics.ReportDispatcher;
import app.lock.data.AppLockDataManager;
import app.util.OverlayPermissionUtils;

public class AppLockCreateForInitActivity extends BaseLockCreateActivity {

    /**
     * Carries the delayed guide post from reqDrawOverlaysPermission; onDestroy clears it.
     */
    public Handler mHandler = new Handler();
    /**
     * Stays false until onSuccess handles the first-use operation; until then onResume does
     * nothing, so ordinary resumes during password entry don't finish the screen.
     */
    public boolean mReq = false;
    public OverlayPermissionMonitor mDrawOverlaysMonitor;


    public static void start(Activity activity) {

        start(activity, "");

    }

    /**
     * Always starts with lock type 1 and operation type OPERATION_FIRST_CREATE_FOR_FIRST_USE, the only
     * operation type that onSuccess acts on. "from" is passed on to the main lock screen.
     */
    public static void start(Activity activity, String from) {

        Intent intent = new Intent(activity, AppLockCreateForInitActivity.class);
        intent.putExtra(KEY_LOCK_PWD_TYPE, 1);
        intent.putExtra(KEY_OPERATION_TYPE, OPERATION_FIRST_CREATE_FOR_FIRST_USE);
        intent.putExtra(KEY_LOCK_OTHER_APP, false);
        intent.putExtra("intent_key_from", from);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ReportDispatcher.getInstance().reportEvent("app_lock_first_guide", "set_password_process_show");
    }

    @Override
    public boolean supportSkin() {
        return true;
    }

    @Override
    public void onFingerprintForbidden(int i, CharSequence errString) {

    }

    @Nullable
    @Override
    public Drawable defaultBgDrawable() {
        return null;
    }

    @Override
    public int defaultBgColor() {
        return ResourcesCompat.getColor(getResources(), 2131034183, null);
    }

    @Override
    public int getPwdType() {
        return mLockType;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == 2131231836) {
            ReportDispatcher.getInstance().reportEventFlag("app_lock_first_guide", "switch_lock_click", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending guide post so it can't open the guide after this screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mDrawOverlaysMonitor != null) {
            mDrawOverlaysMonitor.stop();
            mDrawOverlaysMonitor = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mReq) {
            return;
        }
        if (mDrawOverlaysMonitor != null) {
            mDrawOverlaysMonitor.stop();
            mDrawOverlaysMonitor = null;
        }
        // Waits 400 ms before the check on the MI 6 model and runs it with no delay on other
        // models.
        long delay = "MI 6".equals(Build.MODEL) ? 400L : 0L;
        ThreadUtil.runOnMainThreadDelayed(() -> {
            if (OverlayPermissionUtils.canDrawOverlays(AppLockCreateForInitActivity.this)) {
                goMainActivity();
            }
            AppLockCreateForInitActivity.this.finish();
        }, delay);
    }

    @Override
    public void onSuccess(int requestType, int incorrectDelay) {
        if (requestType == 2) {
            ReportDispatcher.getInstance().reportEvent("app_lock_first_guide", "set_password_process_done");
            if (1 == mLockType) {
                ToastUtil.showToast(getString(2131755325));
            } else if (2 == mLockType) {
                ToastUtil.showToast(getString(2131755335));
            }
            if (mOperationType == OPERATION_FIRST_CREATE_FOR_FIRST_USE) {
                mReq = true;
                // With overlays already allowed the settings detour is skipped; otherwise
                // goMainActivity is deferred to onResume after the user returns.
                if (OverlayPermissionUtils.canDrawOverlays(this)) {
                    goMainActivity();
                    finish();
                } else {
                    reqDrawOverlaysPermission();
                }
            }
        }
    }

    private void goMainActivity() {
        // Locking is turned on only here: the password is marked as created and the shared switch
        // status is set before the main screen opens with the original "from" value.
        LockPrefs.setPasswordCreated(true);
        // 保存锁类型
        AppLockDataManager.getInstance().setPwdType(mLockType);
        AppLockContentProvider.setSwitchStatus(true);
        startActivity(AppLockMainActivity.getIntent(this, getIntent().getStringExtra("intent_key_from")));
    }

    private void reqDrawOverlaysPermission() {
        OverlayPermissionUtils.openDrawOverlaysSetting(this);
        // The guide screen (type 2) is posted 600 ms after the settings screen is requested rather
        // than started together with it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSettingGuideActivity.start(AppLockCreateForInitActivity.this, 2);
                ReportDispatcher.getInstance().reportEventFlag("app_lock_first_guide", "floatwindow_permission_show", false);
            }
        }, 600);

        // Reuses one monitor and stops it before restarting, so repeated calls leave a single
        // monitor running.
        if (mDrawOverlaysMonitor == null) {
            mDrawOverlaysMonitor = new OverlayPermissionMonitor();
        } else {
            mDrawOverlaysMonitor.stop();
        }
        mDrawOverlaysMonitor.start(new MonitorListener() {
            @Override
            public void success() {
                ReportDispatcher.getInstance().reportEventFlag("app_lock_first_guide", "floatwindow_permission_done", false);
                Intent i = new Intent();
                i.setClass(AppLockCreateForInitActivity.this, AppLockCreateForInitActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings the existing instance back to the front instead
                // of stacking a new one, so its onResume runs the final overlay check.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(i);
            }

            @Override
            public void failure() {

            }
        });
    }
}
