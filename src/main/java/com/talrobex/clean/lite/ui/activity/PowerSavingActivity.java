/*
 * Scans installed apps, plays a scanning animation for at least 1.5 seconds, then shows the found
 * apps in a three-column checkable grid whose counts drive the "deep" button. Two messages meet in
 * InnerHandler: the presenter's scanFinish and a delayed timer message each set one bit in
 * mScanStatus, and the result appears only when both bits are set. The button asks for the overlay
 * permission first and then the accessibility service, each through a settings screen plus a guide
 * screen. The mReOverDraw and mReAccessibility flags tell the next onResume to continue that chain
 * instead of rescanning. When both permissions are held, the selected package names go to
 * RealPowerSaveActivity.
 */
package com.talrobex.clean.lite.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;
import com.talrobex.clean.lite.ui.activity.lock.permission.PermissionSettingGuideActivity;
import com.talrobex.clean.lite.ui.adapter.PowerAppAdapter;

import app.common.log.Logger;
import app.ads.manager.AdSceneKeys;
import app.lock.AppLockAppInfo;
import app.monitor.ActivityTracker;
import app.clean.presenter.AppListPresenter;
import app.feature.view.ScanView;
import app.clean.lite.core.ui.component.CleanLifecycleComponent;
import app.clean.lite.core.ui.component.NativeAdLifecycleComponent;
import app.util.BatteryHelper;
import app.util.CameraHelper;
import app.util.DeviceIdUtils;
import app.statistics.ReportDispatcher;
import app.statistics.ReportManager;
import app.lock2.LockFloatingManager;
import app.util.OverlayPermissionUtils;

import java.util.ArrayList;
import java.util.Locale;

public class PowerSavingActivity extends BaseReportOpenActivity<AppListPresenter> implements ScanView, PowerAppAdapter.OnCheckedChangedListener {
    public TextView mTvCheckNum;
    public TextView mTvAppNum;
    public View mScanView;
    public View mAppListView;
    public RecyclerView mAppListRv;
    public ImageView mIvScanBorder;
    public ImageView mIvScanRay;
    public ObjectAnimator mScanAnim;
    public PowerAppAdapter mAppAdapter;
    public Button mButton;
    /**
     * Stays true until the app list is shown; onBackPressed uses it to report leaving during the
     * scan.
     */
    public boolean isScan = true;
    /**
     * Set just before the overlay settings screen opens, so that the onResume after returning
     * checks the permission instead of starting a new scan.
     */
    public boolean mReOverDraw = false;
    /**
     * Set just before the accessibility settings screen opens, so that the onResume after
     * returning checks the service instead of starting a new scan.
     */
    public boolean mReAccessibility = false;
    /**
     * Minimum time in milliseconds that the scan animation stays up, even when the presenter
     * finishes sooner.
     */
    public static final long SCAN_DELAY = 1500;

    /**
     * The two message codes are separate bits, so OR-ing them gives 0x10 | 0x100 = 0x110 for
     * SCAN_ALL_FINISH.
     */
    public static final int SCAN_FINISH = 0x10;
    public static final int DELAY_FINISH = 0x100;
    public static final int SCAN_ALL_FINISH = SCAN_FINISH | DELAY_FINISH;
    public int mScanStatus = 0;
    public InnerHandler mInnerHandler = new InnerHandler();

    /**
     * The caller's source is stored only when it is non-empty, so a null or "" source leaves the
     * extra out.
     */
    public static Intent createIntent(Context context, String from) {
        Intent intent = new Intent(context, PowerSavingActivity.class);
        if(!TextUtils.isEmpty(from)) {
            intent.putExtra("intent_key_from", from);
        }
        return intent;
    }



    public static void start(Context context, String from) {
        Intent intent = createIntent(context, from);
        context.startActivity(intent);
    }

    // Shows the result only once both the scan and the minimum scan delay have finished
    @SuppressLint("HandlerLeak")
    public class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The order of arrival does not matter. If SCAN_FINISH comes first, the status is
            // 0x10, which is not 0x110. A later DELAY_FINISH makes it 0x110, and the result is
            // shown. A repeated message sets the same bit again and changes nothing.
            switch (msg.what) {
                case SCAN_FINISH:
                case DELAY_FINISH:
                    mScanStatus = mScanStatus | msg.what;
                    break;
                default:
                    break;
            }

            if (mScanStatus == SCAN_ALL_FINISH) {
                // The status is cleared before showing so that a further message cannot show the
                // result a second time.
                mScanStatus = 0;
                showScanResult();
            }
        }
    }


    @Override
    public void onPreInit() {
        super.onPreInit();
        // The interstitial and native ad components are registered in onPreInit, ahead of screen
        // setup.
        addLifecycleComponent(new CleanLifecycleComponent(this, AdSceneKeys.insertPowerSave));
        addLifecycleComponent(new NativeAdLifecycleComponent(this, AdSceneKeys.nativePowerSave));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_power_saving;
    }

    @Override
    public void onScreenInit(View rootView, @Nullable Bundle savedInstanceState, @Nullable Bundle persistentState) {
        //移除悬浮窗
        LockFloatingManager.getInstance().removeLockView(getApplicationContext());
        initToolbar(true, getString(R.string.title_power_saving));
        mIvScanBorder = findViewById(R.id.iv_scan_border);
        mIvScanRay = findViewById(R.id.iv_scan_ray);
        mScanView = findViewById(R.id.rl_scan_layout);
        mAppListView = findViewById(R.id.rl_app_list_layout);
        mAppListRv = findViewById(R.id.rv_app_list);
        mTvCheckNum = findViewById(R.id.tv_power);
        mTvAppNum = findViewById(R.id.tv_app_num);
        mButton = findViewById(R.id.bt_deep);
        TextView mTvPowerHint = findViewById(R.id.tv_power_hint);
        // For example, a level of 57 is formatted with "%d%%" as "57%".
        int batteryLevelPercent = BatteryHelper.getBatteryLevelPercent();
        String batteryHint = String.format(Locale.getDefault(), "%d%%", batteryLevelPercent);
        mTvPowerHint.setText(batteryHint);

        mButton.setOnClickListener(v -> {
            ReportDispatcher.getInstance().reportEventFlag("battery_saver", "clean_all", false);
            tryPowerSaving();
        });
    }

    @Override
    public AppListPresenter createPresenter() {
        return new AppListPresenter();
    }

    @Override
    public String getOpenSource() {
        return ReportManager.batteryEvent;
    }

    @Override
    public void scanFinish() {
        // The presenter's completion goes through the handler as a message, so that the handler
        // combines it with the delay timer on the thread the handler was created on.
        mInnerHandler.obtainMessage(SCAN_FINISH).sendToTarget();
    }

    @Override
    public void onChecked(AppLockAppInfo model, boolean checked) {
        // Any check change only refreshes the selected and total counts and the button state.
        updateView();
    }

    public void startScan() {
        // Posting to the border view delays the work until the view has been laid out, so the
        // border height that startScanAnim reads is already measured.
        mIvScanBorder.post(() -> {
            startScanAnim();
            presenter.scanApps();
            InnerHandler innerHandler = mInnerHandler;
            // The delay message ensures the result waits at least SCAN_DELAY, even if scanApps
            // reports back at once.
            innerHandler.sendMessageDelayed(innerHandler.obtainMessage(DELAY_FINISH), SCAN_DELAY);
        });
    }

    private void startScanAnim() {
        // onResume can start a scan again, so any earlier animator is cancelled before a new one
        // replaces it.
        if (mScanAnim != null) {
            mScanAnim.cancel();
            mScanAnim = null;
        }

        // Clears bits left from an earlier scan so that only this scan's two messages can complete
        // the status.
        mScanStatus = 0;
        mScanView.setVisibility(View.VISIBLE);
        mAppListView.setVisibility(View.INVISIBLE);
        int height = mIvScanBorder.getHeight();
        // The ray moves from 0 to the border's height and back, 1000 ms each way, without end.
        // Each repeat turns it by 180 degrees, so it flips between 0 and 180 on every pass.
        mScanAnim = ObjectAnimator.ofFloat(mIvScanRay, "translationY", 0, height);
        mScanAnim.setInterpolator(new LinearInterpolator());
        mScanAnim.setRepeatMode(ObjectAnimator.REVERSE);
        mScanAnim.setRepeatCount(ObjectAnimator.INFINITE);
        mScanAnim.setDuration(1000);
        mScanAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIvScanRay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                mIvScanRay.setRotation((mIvScanRay.getRotation() + 180) % 360);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        mScanAnim.start();
    }


    private void stopScanAnim() {
        mScanAnim.cancel();
    }

    public void showScanResult() {
        // When no apps are found, the list screen is skipped: a result screen with a zero size and
        // an explanatory summary opens, and this activity finishes.
        if (presenter.getAllApps().isEmpty()) {
            ClearResultHeaderModel model = new ClearResultHeaderModel();
            model.titleResId = R.string.title_power_saving;
            model.sceneType = 1009;
            model.sizeBytes = 0;
            model.summary = getString(R.string.toast_power_every_app_whitelist);
            CleanResultActivity.start(getContext(), model, mFrom);
            finish();
        } else {
            isScan = false;
            updateView();
            String num = String.valueOf(presenter.getAllApps().size());
            mTvAppNum.setText(getString(R.string.hint_power_scan_result, num));
            mAppAdapter = new PowerAppAdapter(presenter.getAllApps(), getContext());
            // The adapter's initial checked set is the presenter's getOtherApps list, which
            // updateView and powerSavingReal also read.
            mAppAdapter.setCheckedAppInfos(presenter.getOtherApps());
            mAppAdapter.setOnCheckedChangedListener(this);
            mAppListRv.setLayoutManager(new GridLayoutManager(this, 3));
            mAppListRv.setAdapter(mAppAdapter);
            stopScanAnim();
            mScanView.setVisibility(View.INVISIBLE);
            mAppListView.setVisibility(View.VISIBLE);
            ReportDispatcher.getInstance().reportEventWithExtra("battery_saver", "scan_show", mFrom);
        }

    }

    @Override
    public void onBackPressed() {
        // The scan_exit event is only reported when back is pressed before the result list
        // appears.
        if (isScan) {
            ReportDispatcher.getInstance().reportEventFlag("battery_saver", "scan_exit", false);
        }
        // Opened from a notification, going back first opens MainActivity. Opened from the lock
        // screen, it first finishes every tracked activity.
        if (isFromNotification()) {
            startActivity(MainActivity.createIntent(this, mFrom));
        }
        if (isFromLockScreen()) {
            ActivityTracker.finishAll();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (mScanAnim != null) {
            mScanAnim.cancel();
            mScanAnim = null;
        }
        // Removing all pending messages and posts means that no DELAY_FINISH and no delayed guide
        // launch runs after destroy.
        if (null != mInnerHandler) {
            mInnerHandler.removeCallbacksAndMessages(null);
            mInnerHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay flag is cleared whether or not the permission was granted, so this resume
        // does nothing further when it was denied, and the following resume scans again.
        if (mReOverDraw) {
            if (OverlayPermissionUtils.hasOverlayPermission(this)) {
                ReportDispatcher.getInstance().reportEventFlag("battery_saver", "battery_permission_float_open", false);
                checkEnabledAccessibilityService();
                Logger.i("Accessibility", "获取悬浮窗权限成功");
            }
            mReOverDraw = false;
        } else if (mReAccessibility) {
            // When the service is now enabled, saving proceeds at once. The flag is cleared either
            // way.
            if (CameraHelper.isAccessibilityServiceEnabled(this)) {
                ReportDispatcher.getInstance().reportEventFlag("battery_saver", "battery_permission_auxiliary_open", false);
                Logger.i("Accessibility", "获取辅助功能权限成功");
                powerSavingReal();
            }
            mReAccessibility = false;
        } else {
            // The first resume, and every resume that does not follow a permission screen, starts
            // a fresh scan.
            startScan();

        }
    }

    /**
     * The overlay permission is checked first, and only then the accessibility service. Each path
     * ends in powerSavingReal once both are held.
     */
    private void tryPowerSaving() {
        if (OverlayPermissionUtils.hasOverlayPermission(this)) {
            checkEnabledAccessibilityService();
        } else {
            reqDrawOverlaysPermission();
        }
    }

    private void powerSavingReal() {
        // Collects the package names of the apps in getOtherApps, which is the adapter's checked
        // set, and passes them to RealPowerSaveActivity.
        ArrayList<String> saveApps = new ArrayList<>();
        for (AppLockAppInfo model : presenter.getOtherApps()) {
            saveApps.add(model.packageName);
        }

        RealPowerSaveActivity.start(this, saveApps, mFrom);

        finish();
        // Passing 0 and 0 removes the closing animation when this screen gives way to
        // RealPowerSaveActivity.
        overridePendingTransition(0, 0);
    }

    //要求辅助功能权限
    private void checkEnabledAccessibilityService() {
        if (CameraHelper.isAccessibilityServiceEnabled(this)) {
            powerSavingReal();
        } else {
            // The flag is set before the settings screen starts. If startActivity throws, the
            // method returns early, the flag stays set and no guide is shown.
            mReAccessibility = true;
            Intent accessibleIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            try {
                ReportDispatcher.getInstance().reportEventFlag("battery_saver", "usage_access_show", false);
                startActivity(accessibleIntent);
            } catch (Exception e) {
                return;
            }
            // The guide activity is started 600 ms after the accessibility settings screen.
            mInnerHandler.postDelayed(() -> AccessibilityPermissionGuideActivity.start(PowerSavingActivity.this), 600);
        }
    }


    //悬浮窗
    private void reqDrawOverlaysPermission() {
        // The flag is set first so that returning from whichever settings screen opens leads
        // onResume to check the permission.
        mReOverDraw = true;
        if (DeviceIdUtils.isMiui()) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", getPackageName());
            // The vendor permission editor opens only when some activity resolves the intent.
            // Otherwise the generic overlay settings screen is used.
            if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(intent);
            } else {
                OverlayPermissionUtils.openOverlaySettings(this);
            }
        } else {
            OverlayPermissionUtils.openOverlaySettings(this);
        }

        ReportDispatcher.getInstance().reportEventFlag("battery_saver", "battery_permission_float_show", false);
        // As with accessibility, the permission guide screen starts 600 ms after the settings
        // screen.
        mInnerHandler.postDelayed(() -> PermissionSettingGuideActivity.start(PowerSavingActivity.this, 2), 600);
    }

    public void updateView() {
        // For example, 3 selected out of 10 apps fills the hint with 3 and 10. The button is
        // disabled when nothing is selected.
        mTvCheckNum.setText(getString(R.string.hint_power_result, presenter.getOtherApps().size(), presenter.getAllApps().size()));
        mButton.setEnabled(presenter.getOtherApps().size() != 0);
    }
}
