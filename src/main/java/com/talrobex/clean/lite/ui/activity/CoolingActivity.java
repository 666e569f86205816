/*
 * Runs the device cooling screen: when a scan ends without being cancelled, process clearing
 * starts, and the result screen opens only after two things have happened, in either order: the
 * clear has finished and a fixed minimum animation time has passed. Each event is posted to a
 * handler as its own bit flag, and the flags are OR-ed into mStatus until both bits are set.
 * createIntent decides beforehand whether cooling runs at all. Without storage permission it
 * routes to the main screen, and when the device is cool or was cooled recently it routes straight
 * to a no-run result.
 */
package com.talrobex.clean.lite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;
import com.talrobex.clean.lite.mvp.presenter.ProcessClearPresenter;
import com.talrobex.clean.lite.ui.dialog.RequestPermissionDialog;
import com.talrobex.clean.lite.ui.widget.CoolingClearView;

import app.common.log.Logger;
import app.ads.manager.AdSceneKeys;
import app.monitor.ActivityTracker;
import app.clean.lite.core.ui.component.CleanLifecycleComponent;
import app.clean.lite.core.ui.component.NativeAdLifecycleComponent;
import app.util.BatteryHelper;
import app.util.CameraHelper;
import app.util.SettingsStore;
import app.statistics.ReportManager;
import app.lock2.LockFloatingManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class CoolingActivity extends BaseProcessClearActivity<ProcessClearPresenter> {
    /**
     * Sent once the minimum cooling animation time has passed
     */
    public static final int MSG_CLEAR_DELAY = 0x100;
    /**
     * Sent once process clearing has finished
     */
    public static final int MSG_CLEAR_FINISH = 0x10;

    /**
     * Bitwise OR of the two flags (0x100 | 0x10 = 0x110). mStatus equals this only after both
     * events have been recorded.
     */
    public static final int MSG_CLEAR_ALL_FINISH = MSG_CLEAR_DELAY | MSG_CLEAR_FINISH;

    /**
     * Battery temperature in whole degrees Celsius at or above which cooling is offered.
     */
    public static final int MIN_COOLING_ENABLE_TEMPERATURE = 35;
    /**
     * Minimum time in milliseconds from the start of clearing until the result may show.
     */
    public static final long CLEAR_DELAY = 3000;
    public CoolingClearView mCoolingClearView;
    /**
     * Starts at 0 and gains one bit per event, so no result shows until both flags have been OR-ed
     * in.
     */
    public int mStatus = 0;

    public CoolingHandler mHandler = new CoolingHandler(this);

    /**
     * OR makes the order of arrival irrelevant. For example, FINISH first gives 0x10, then DELAY
     * gives 0x110, which matches MSG_CLEAR_ALL_FINISH and opens the result.
     */
    private void handleBoostStatus(int bmsMsg) {
        mStatus = mStatus | bmsMsg;
        if (mStatus == MSG_CLEAR_ALL_FINISH) {
            showClearResult();
        }
    }

    /**
     * Holds only a weak reference to the activity, so pending delayed messages do not keep a
     * closed activity reachable. Messages that arrive after it has been collected are dropped.
     */
    public static class CoolingHandler extends Handler {
        public WeakReference<CoolingActivity> activityRef;

        public CoolingHandler(CoolingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CoolingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CLEAR_FINISH:
                    activity.handleBoostStatus(MSG_CLEAR_FINISH);
                    break;
                case MSG_CLEAR_DELAY:
                    activity.handleBoostStatus(MSG_CLEAR_DELAY);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the cooling result screen
     */
    private void showClearResult() {
        // Recording the time here restarts the interval that coolingIsEnable checks, so
        // re-entering right away leads to the no-run result.
        SettingsStore.setLastCoolingTime(System.currentTimeMillis());

        ClearResultHeaderModel headerModel = new ClearResultHeaderModel();
        headerModel.sceneType = 1008;
        headerModel.titleResId = R.string.main_cooling_down;
        // marks a result reached after an actual cooling run
        headerModel.sizeBytes = 1;

        // Passing countDown true lets the result screen run its shared timer, and finish closes
        // this screen so back does not return to it.
        CoolingResultActivity.start(this, headerModel, mFrom, true);
        finish();
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        addLifecycleComponent(new CleanLifecycleComponent(this, AdSceneKeys.insertCoolDown));
        addLifecycleComponent(new NativeAdLifecycleComponent(this, AdSceneKeys.nativeCoolDown));
    }

    public static boolean coolingIsEnable() {
        // cooling is offered only after the configured interval and when the device is hot enough
        long lastTime = SettingsStore.getLastCoolingTime();
        // Example: with an interval of 5 minutes, a run 4 minutes ago gives 240000 ms, which is
        // less than 300000 ms, so cooling is disabled whatever the temperature.
        long timeInterval = System.currentTimeMillis() - lastTime;
        int intervalThreshold = SettingsStore.getCoolingInterval();
        // The int cast truncates fractions, so 34.9 degrees counts as 34 and stays below the
        // threshold of 35.
        int currentTemperature = (int) BatteryHelper.getTemperatureCelsius();
        return timeInterval >= TimeUnit.MINUTES.toMillis(intervalThreshold)
                && currentTemperature >= MIN_COOLING_ENABLE_TEMPERATURE;
    }

    public static Intent createIntent(Context context, String from) {
        // Without storage permission the caller goes to the main screen, and the given from value
        // is not passed on.
        if (!CameraHelper.hasStoragePermission()) {
            return MainActivity.createIntent(context, "from_main");
        }
        if (!CoolingActivity.coolingIsEnable()) {
            ClearResultHeaderModel headerModel = new ClearResultHeaderModel();
            headerModel.sceneType = 1008;
            headerModel.titleResId = R.string.main_cooling_down;
            headerModel.summary = context.getString(R.string.device_is_cold);
            // marks a result shown without running cooling
            headerModel.sizeBytes = 0;
            // countDown false makes the result screen show only the summary and start no timer.
            return CoolingResultActivity.createIntent(context, headerModel, from, false);
        }
        Intent intent = new Intent(context, CoolingActivity.class);
        intent.putExtra("intent_key_from", from);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cooling;
    }

    @Override
    public ProcessClearPresenter createPresenter() {
        return new ProcessClearPresenter(this);
    }

    @Override
    public void onScreenInit(View contentView, @Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        LockFloatingManager.getInstance().removeLockView(getApplicationContext());
        initToolbar(true, getString(R.string.main_cooling_down));
        mCoolingClearView = findViewById(R.id.cooling_clear_view);
        checkPermission();
    }

    @Override
    public String getType() {
        return "device_cooler";
    }

    @Override
    public String getOpenSource() {
        return ReportManager.coolDownEvent;
    }

    @Override
    public void onStartClear() {
        // let the cooling animation run for a while before the result may show
        mHandler.sendEmptyMessageDelayed(MSG_CLEAR_DELAY, CLEAR_DELAY);
    }

    @Override
    public void onStartScan() {
        Logger.e("onStartScan");
        // post runs the update on the UI thread through the view's queue, so the animation start
        // and the temperature display hold even if this callback arrives from another thread.
        mCoolingClearView.post(() -> {
            mCoolingClearView.startSunflowerAnimation();
            mCoolingClearView.setTemperature((int) BatteryHelper.getTemperatureCelsius());
        });
    }

    @Override
    public void onStopScan(boolean cancel) {
        // A cancelled scan skips clearing, so no MSG_CLEAR_FINISH follows from it.
        if (!cancel) {
            presenter.clearProcesses();
        }
    }

    @Override
    public void configPermissionDialog(RequestPermissionDialog.Builder builder) {
        builder.setTitle(getString(R.string.permission_usage_access));
        builder.setMessage(getString(2131755327));
    }

    @Override
    public void onStopClear(boolean cancel) {
        // Only a completed clear sets its flag. A cancelled one leaves mStatus short of
        // MSG_CLEAR_ALL_FINISH, so the result never opens.
        if (!cancel) {
            mHandler.sendEmptyMessage(MSG_CLEAR_FINISH);
        }
    }

    @Override
    public void onBackPressed() {
        if (isFromNotification()) {
            startActivity(MainActivity.createIntent(this, "cool"));
        }
        if (isFromLockScreen()) {
            ActivityTracker.finishAll();
        }
        // Dropping pending messages keeps a delayed MSG_CLEAR_DELAY from opening the result after
        // the user has left.
        mHandler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }
}
