/*
 * Runs the unlock verification screen on top of BaseLockVerifyActivity. A LockBannerView helper,
 * made in initHelper, supplies the header and footer views and receives lifecycle calls; mHelper
 * must already be set when super.onCreate returns, because onCreate uses it next. VerifyCallback
 * results drive the flow: failures at pos 3 are counted toward pausing the helper and offering
 * password recovery, and success resets the counters. Behaviour splits on whether mLockAppPkgName
 * equals a fixed package string: other packages get extra statistics, a notification helper, an
 * unlock-count increment, and onAnimFinish instead of opening mNextPageIntent.
 */
package com.talrobex.clean.lite.ui.activity.lock;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.talrobex.clean.lite.ui.activity.lock.permission.PermissionTransitionActivity;
import com.talrobex.clean.lite.ui.dialog.CommonPromptDialog;
import com.talrobex.superlock.lib.core.ui.activity.BaseLockVerifyActivity;
import com.talrobex.superlock.lib.core.ui.view.floating.PopupMenuView;

import app.common.log.Logger;
import app.lock2.AppLockManager;
import app.lock.callback.LockViewCallback;
import applock.lib.lock.core.verify.VerifyCallback;
import app.lock.config.LockPrefs;
import app.clean.scan.lock.LockNotificationView;
import app.clean.scan.lock.OtherAppLockManager;
import ui.lock.banner.LockBannerView;
import app.util.SettingsStore;
import app.statistics.LockTypeHelper;
import app.statistics.ReportDispatcher;

/**
 * 解锁验证页面
 */
public class AppLockVerifyActivity extends BaseLockVerifyActivity implements PopupMenuView.PopupMenuListener,
        VerifyCallback, LockBannerView.BannerListener {

    public static final int STOP_FINGER_PRINT_FAILURE_COUNT = 4;
    /**
     * From the third counted failure on, every further failure calls mHelper.onPause.
     */
    public static final int TAKE_PICTURE_FAILURE_COUNT = 3;
    /**
     * Counts fingerprint failures (lockType 3); reset to 0 with mFailureCount on success.
     */
    public int mFingerprintFailureCount;
    public int mFailureCount;
    public LockViewCallback mHelper;
    /**
     * Created only for packages other than the fixed string, so it may stay null; onDestroy checks
     * for that.
     */
    public LockNotificationView mNotificationHelper;

    private void doStatistics() {
        ReportDispatcher.getInstance().reportEventFlag("app_lock", "lock_open_activity", false);
        // 统计锁的开启数量，只统对非工具箱上锁的进行统计
        if (!TextUtils.equals(mLockAppPkgName, "com.talrobex.clean.lite")) {
            ReportDispatcher.getInstance().reportEventWithExtras("app_env", "lock_open", new String[]{LockTypeHelper.getLockType(), mLockAppPkgName}, false);
        }
    }

    @Override
    public View createFooterView(RelativeLayout container) {
        return mHelper.createVerifyView(container);
    }

    @Override
    public View createHeaderView(RelativeLayout container) {
        return mHelper.createMenuView(container);
    }

    @Override
    public int defaultBgColor() {
        return ResourcesCompat.getColor(getResources(), 2131034235, null);
    }

    @Nullable
    @Override
    public Drawable defaultBgDrawable() {
        return null;
    }

    @Override
    public void initFooterView() {
        mHelper.onResume();
    }

    @Override
    public void initHeaderView() {
        mHelper.onHide();
        if (!"com.talrobex.clean.lite".equals(mLockAppPkgName)) {
            // Deferred with post so the notification view is made after the root layout's queued
            // work has run.
            mRootLayout.post(() -> {
                mNotificationHelper = new LockNotificationView(mRootLayout, 1);
                mNotificationHelper.checkAndShow();
            });
        }
    }

    @Override
    public void initHelper() {
        mHelper = new LockBannerView(this, mRootLayout, mLockAppPkgName, this);
    }

    @Override
    public void initPermissionTip() {
        mHelper.onReset();
    }

    public void onAnimFinish() {
        // The screen is finished first; the selfie screen is then started only when the LockPrefs
        // flag is set.
        finish();
        if (LockPrefs.isSelfieTipsDialogShown()) {
            //判断是否显示了selfie的提示dialog
            Intent selfieShowIntent = ShowSelfiePhotoActivity.createIntent();
            startActivity(selfieShowIntent);
        }
    }

    public void onAnimStart() {
        mRootLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper.onCreate();
        doStatistics();
    }

    @Override
    public void onDestroy() {
        if (null != mNotificationHelper) {
            mNotificationHelper.dismiss();
        }
        mHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onFailure(int pos, int lockType, String err) {
        // Only results at pos 3 are counted. For example, with forgetPwdFailureCount 5, failures 3
        // and 4 pause the helper. Failure 5 pauses it again, then resets the count to 0 and shows
        // the forget dialog.
        if (3 == pos) {
            mFailureCount++;
            if (mFailureCount >= TAKE_PICTURE_FAILURE_COUNT) {
                mHelper.onPause();
            }
            if (mFailureCount >= AppLockManager.getInstance().getConfig().forgetPwdFailureCount) {
                mFailureCount = 0;
                showForgetDialog();
            }
            // A fingerprint failure also bumps the fingerprint counter and calls mHelper.onFinish.
            if (lockType == 3) {
                mFingerprintFailureCount++;
                mHelper.onFinish();
            }
        }
    }

    @Override
    public void onFingerprintForbidden(int errMsgId, CharSequence errString) {
        // errMsgId 5 is ignored. Any other error stops fingerprint authentication and calls
        // mHelper.onShow.
        if (5 == errMsgId) {
            return;
        }
        stopFingerprintAuth();
        mHelper.onShow();
    }

    @Override
    public void onForgetPwdClick() {
        ReportDispatcher.getInstance().reportEventFlag("app_lock", "lock_click_forget_password", false);
        // The flag is true whenever the locked package differs from the fixed string.
        RetrievePwdActivity.start(this, !"com.talrobex.clean.lite".equals(mLockAppPkgName));
    }

    @Override
    public void onForgetPwdItemClick() {
        ReportDispatcher.getInstance().reportEventFlag("app_lock", "lock_click_forget_password", false);
        RetrievePwdActivity.start(this, !"com.talrobex.clean.lite".equals(mLockAppPkgName));
    }

    @Override
    public void onMenuOutSideClick() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPermissionTipClick() {
        PermissionTransitionActivity.start(this, 2);
        ReportDispatcher.getInstance().reportEventFlag("app_lock", "lock_permission_banner_click", false);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(int pos, int lockType) {
        // Both counters reset on any success, whatever the pos.
        mFailureCount = 0;
        mFingerprintFailureCount = 0;
        if (!TextUtils.equals(mLockAppPkgName, "com.talrobex.clean.lite")) {
            OtherAppLockManager.getInstance().cacheApp(mLockAppPkgName);
            Logger.log("AdMgr", new Object[]{"Activity unlock suc count + 1"});
            // The stored unlock count grows by one for each unlock of another package.
            int balance = SettingsStore.getUnlockSucCount() + 1;
            SettingsStore.setUnlockSucCount(balance);
        }
        // Only pos 3 closes the screen. For the fixed package, the optional next-page intent is
        // started first, and the screen finishes even when that intent is null.
        if (3 == pos) {
            if ("com.talrobex.clean.lite".equals(mLockAppPkgName)) {
                if (null != mNextPageIntent) {
                    startActivity(mNextPageIntent);
                }
                finish();
            } else {
                onAnimFinish();
            }

        }
    }

    @Override
    public boolean supportSkin() {
        return true;
    }

    private void retrievePwdByEmail() {
        boolean isBack = !"com.talrobex.clean.lite".equals(mLockAppPkgName);
        RetrievePwdActivity.start(AppLockVerifyActivity.this, isBack);
    }

    private void showForgetDialog() {
        final CommonPromptDialog.Builder builder = new CommonPromptDialog.Builder(this);
        // The forget dialog can be closed only with its buttons.
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.setTitle(getString(2131755180));
        builder.setMessage(getString(2131755181));
        builder.setPositiveButton(getString(2131755677), new DialogInterface.OnClickListener
                () {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same recovery screen and flag as onForgetPwdClick, plus a dialog-action event.
                retrievePwdByEmail();
                ReportDispatcher.getInstance().reportEventFlag("app_lock", "lock_click_forget_password", false);
                ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "forget_pwd_ok", false);
            }
        });
        builder.setNegativeButton(getString(2131755058), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "forget_pwd_close", false);
            }
        });

        final CommonPromptDialog dialog = builder.create();
        dialog.show();
        ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "forget_pwd_show", false);
    }
}
