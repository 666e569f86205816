/*
 * Shows a floating lock screen over a locked app and reacts to unlock results. loadData builds a
 * LockBannerView as verifyDelegate, and the header, footer and lifecycle hooks all forward to it,
 * so they depend on loadData having run first. Attaching to the window starts fingerprint auth and
 * reports the open. Detaching stops fingerprint auth, removes the camera window and dismisses the
 * tips. onFailure counts failures of type 3: the first may set up a hidden 1x1 camera preview,
 * later ones take intruder photos, and reaching the configured maximum opens the menu and resets
 * the count.
 */
package com.talrobex.clean.lite.ui.activity.lock;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.talrobex.clean.lite.ui.activity.lock.permission.PermissionTransitionActivity;
import com.talrobex.superlock.lib.core.fingerprint.FingerprintAuthCallback;
import com.talrobex.superlock.lib.core.ui.activity.FingerprintActivity;
import com.talrobex.superlock.lib.core.ui.view.floating.BaseLockVerifyFloatingView;

import app.common.log.Logger;
import app.lock2.AppLockManager;
import app.lock2.LockFloatingManager;
import app.lock.callback.LockViewCallback;
import app.lock.data.AppLockDataManager;
import applock.lib.lock.core.manager.fingerprint.FingerprintAuthManager;
import app.util.OverlayPermissionUtils;
import app.clean.scan.lock.LockNotificationView;
import app.clean.scan.lock.OtherAppLockManager;
import app.lock.config.LockPrefs;
import app.monitor.ActivityTracker;
import ui.lock.banner.CameraCapture;
import ui.lock.banner.LockBannerView;
import app.util.AppContext;
import app.util.CameraHelper;
import app.util.SettingsStore;
import app.statistics.LockTypeHelper;
import app.statistics.ReportDispatcher;

public class AppLockVerifyFloatingView extends BaseLockVerifyFloatingView implements LockBannerView.BannerListener {
    /**
     * Set only in loadData; every forwarding method dereferences it without a null check.
     */
    public LockViewCallback verifyDelegate;
    public LockNotificationView mTipsView;
    /**
     * One-pixel camera preview in its own overlay window; null until the first counted failure
     * with intruder selfie usable, and cleared on detach.
     */
    public SurfaceView surfaceView;
    public WindowManager windowManager;
    /**
     * Surface callback that takes the intruder photo; it lives as long as surfaceView and is set
     * to null with it.
     */
    public CameraCapture surfaceCallback;
    /**
     * Failures of type 3 since the last success or menu reset; onFailure uses it to pick the
     * camera setup, capture and menu steps.
     */
    public int failedCount = 0;

    public AppLockVerifyFloatingView(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createFooter(RelativeLayout parent) {
        return verifyDelegate.createVerifyView(parent);
    }

    @Override
    public View createHeader(RelativeLayout parent) {
        return verifyDelegate.createMenuView(parent);
    }

    @Override
    public int getBackgroundColor() {
        return ResourcesCompat.getColor(getResources(), 2131034183, null);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    public void initContent() {
        verifyDelegate.onResume();
    }

    @Override
    public void onPrepare() {
        verifyDelegate.onHide();
        // Made here rather than in loadData, after the delegate has been hidden.
        mTipsView = new LockNotificationView(this, 2);
        // 界面布局完成后再显示提示
        post(() -> mTipsView.checkAndShow());
    }

    @Override
    public void loadData() {
        // Everything that forwards to the delegate relies on this assignment, and this view is
        // passed in as its BannerListener.
        verifyDelegate = new LockBannerView(getContext(), rootLayout, appPkgName, this);
    }

    @Override
    public void onShow() {
        verifyDelegate.onShow();
    }

    @Override
    public void onReset() {
        verifyDelegate.onReset();
    }

    @Override
    public void showMessage(String s) {
        // Routes the message through the failure path as a type 3 failure with count 3, then tells
        // the delegate verification is over.
        onFailure(3, 3, s);
        verifyDelegate.onFinish();
    }

    public void closeFingerprintActivity() {
        // Uses the same condition as startFingerprintAuth, so it only tears down an auth session
        // that could have been started.
        if (AppLockDataManager.getInstance().isFingerprintOpen() && FingerprintAuthManager.getInstance().isAvailable()) {
            FingerprintAuthManager.getInstance().stopAuth();
            ActivityTracker.finishActivity(FingerprintActivity.class.getName());
        }
    }

    /**
     * Adds surfaceView as a separate 1x1 window at the bottom-end corner, so the camera gets a
     * live surface without hiding the lock screen. If there is no WindowManager it returns early,
     * the view is never added, and onDetachedFromWindow then only drops the reference.
     */
    public final void addSurfaceView() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return;
        // 参数设置
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.UNKNOWN;
        layoutParams.width = 1;
        layoutParams.height = 1;
        // NOT_TOUCH_MODAL lets touches outside the tiny window pass to the windows behind it, and
        // LAYOUT_NO_LIMITS lets it sit at the screen edge.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.type = OverlayPermissionUtils.getWindowType();
        this.surfaceView.setFocusableInTouchMode(true);
        // Key events that reach the preview window go to this view's own key handling.
        this.surfaceView.setOnKeyListener(this);
        windowManager.addView(this.surfaceView, layoutParams);
    }


    public final void reportFloatWindowOpen() {
        // The generic open flag is sent on every show, including the app's own lock.
        ReportDispatcher.getInstance().reportEventFlag("app_lock", "lock_open_floatwindow", false);
        //自身的锁屏不上报
        if (!TextUtils.equals(appPkgName, "com.talrobex.clean.lite")) {
            ReportDispatcher.getInstance().reportEventWithExtras("app_env", "lock_open", new String[]{LockTypeHelper.getLockType(), appPkgName}, false);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public final void startFingerprintAuth() {
        if (AppLockDataManager.getInstance().isFingerprintOpen() && FingerprintAuthManager.getInstance().isAvailable()) {
            // The callback is bound to this view so fingerprint results come back through the base
            // verify flow; the manager must be set up before the activity starts.
            FingerprintAuthManager.getInstance().init(new FingerprintAuthCallback(this));
            FingerprintActivity.start(AppLockManager.getInstance().getContext(), true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFingerprintAuth();
        reportFloatWindowOpen();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeFingerprintActivity();
        // removeView only runs when the preview was created and a WindowManager was obtained; in
        // both branches the reference is dropped so the next attach starts clean.
        if (surfaceView != null && this.windowManager != null) {
            this.windowManager.removeView(surfaceView);
            this.surfaceView = null;
        } else {
            this.surfaceView = null;
        }
        surfaceCallback = null;

        if (mTipsView != null) {
            mTipsView.dismiss();
        }
    }

    @Override
    public void onFailure(int type, int count, String pkg) {
        super.onFailure(type, count, pkg);
        // Only type 3 failures change failedCount; other types only reach the base class.
        if (type == 3) {
            failedCount++;
            // The preview is built once per view. After a menu reset failedCount returns to 1, but
            // surfaceView already exists, so it is not rebuilt.
            if (failedCount == 1 && this.surfaceView == null) {
                if (LockPrefs.isIntruderSelfieEnabled() && CameraHelper.prepareCamera(false)) {
                    if (CameraHelper.checkCameraPermission(AppContext.getInstance())) {
                        this.surfaceView = new SurfaceView(getContext());
                        this.surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                        surfaceCallback = new CameraCapture();
                        surfaceView.getHolder().addCallback(surfaceCallback);
                        addSurfaceView();
                    }
                }
            }
            // Photos start from the third failure. For example, with maxFailureCount 5, failures
            // 3, 4 and 5 each capture a photo, and the fifth also opens the menu and resets the
            // count to 0. Because capture runs before the reset check, a maximum of 3 still gives
            // one photo.
            if (failedCount >= 3 && surfaceCallback != null) {
                if (LockPrefs.isIntruderSelfieEnabled()) {
                    if (CameraHelper.checkCameraPermission(AppContext.getInstance())) {
                        surfaceCallback.capturePhoto();
                    }
                }
            }

            if (failedCount >= AppLockManager.getInstance().getConfig().maxFailureCount) {
                LockFloatingManager.getInstance().showMenu(getContext());
                // After the reset, photos start again from the third failure that follows.
                failedCount = 0;
            }
        }
    }

    @Override
    public void onFingerprintForbidden(int errorCode, CharSequence errorString) {

    }

    @Override
    public void onForgetPwdClick() {
        ReportDispatcher.getInstance().reportEventFlag("app_lock", "lock_click_forget_password", false);
        RetrievePwdActivity.start(getContext(), true);
        LockFloatingManager.getInstance().dismissMenu(getContext());
        LockFloatingManager.getInstance().removeLockView(getContext());
    }

    @Override
    public void onPermissionTipClick() {
        PermissionTransitionActivity.start(getContext(), 2);
        LockFloatingManager.getInstance().dismissMenu(getContext());
        LockFloatingManager.getInstance().removeLockView(getContext());
        ReportDispatcher.getInstance().reportEventFlag("app_lock", "lock_permission_banner_click", false);
    }

    @Override
    public void onSuccess(int type, int lockType) {
        // Any successful unlock clears the failure run, whatever its type.
        failedCount = 0;
        //解锁成功后，缓存包名。
        if (!TextUtils.equals(getAppPkgName(), "com.talrobex.clean.lite")) {
            // Unlocks of other apps are cached; the app's own package is never cached.
            OtherAppLockManager.getInstance().cacheApp(getAppPkgName());
        }
        if (type == 3) {

            Logger.log("AdMgr", "Floating unlock suc count + 1");
            SettingsStore.setUnlockSucCount(SettingsStore.getUnlockSucCount() + 1);
            LockFloatingManager.getInstance().dismissMenu(getContext());
            LockFloatingManager.getInstance().removeLockView(getContext());
            // Once the selfie tip has been shown, each type 3 unlock opens the photo screen so the
            // user can review captures.
            if (LockPrefs.isSelfieTipsDialogShown()) {
                AppContext.getInstance().startActivity(ShowSelfiePhotoActivity.createIntent());
            }
        }
    }
}
