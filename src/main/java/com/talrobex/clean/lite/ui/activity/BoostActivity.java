/*
 * Runs the phone boost screen in two phases: a scan phase, which spins the circle and lasts at
 * least two seconds, then a clear phase, which plays the rain animation while the presenter clears
 * processes. Presenter callbacks and the rain view's end callback each post a flag message to a
 * weakly referencing handler. handleBoostStatus ORs each flag into mStatus until both flags of a
 * phase are set. When the clear phase ends, the clean time is stored, CleanResultActivity opens
 * with scene type 1007 and this screen closes.
 */
package com.talrobex.clean.lite.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;
import com.talrobex.clean.lite.mvp.presenter.ProcessClearPresenter;
import com.talrobex.clean.lite.ui.dialog.RequestPermissionDialog;
import com.talrobex.clean.lite.ui.widget.RainView;

import app.ads.manager.AdSceneKeys;
import app.monitor.ActivityTracker;
import app.clean.view.PlainView;
import app.clean.lite.core.ui.component.CleanLifecycleComponent;
import app.clean.lite.core.ui.component.NativeAdLifecycleComponent;
import app.util.AnimatorHelper;
import app.util.CameraHelper;
import app.util.SettingsStore;
import app.statistics.ReportDispatcher;
import app.statistics.ReportManager;
import app.lock2.LockFloatingManager;
import app.common.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 手机加速
 */
public class BoostActivity extends BaseProcessClearActivity<ProcessClearPresenter> implements PlainView, RainView
        .OnAnimEndListener {

    /**
     * Created together with the activity on the main thread, so its messages and the delayed
     * finish run there. It holds the activity only weakly, so a pending delayed message does not
     * keep a destroyed activity alive.
     */
    public MessageHandler mHandler = new MessageHandler(this);
    public ObjectAnimator mCircleAnimator;

    public RainView mRainView;
    public ImageView mBoostCircle;
    public int mStatus;


    /**
     * The four codes are separate bits, so they can be ORed into mStatus: the scan phase ends at
     * 0x1000 | 0x10000 = 0x11000 (MSG_SCAN_ALL_FINISH) and the clear phase at 0x10 | 0x100 = 0x110
     * (MSG_CLEAR_ALL_FINISH). This class only compares against the two ALL_FINISH values and never
     * sends them.
     */
    public static final int MSG_SCAN_DELAY = 0x1000;
    public static final int MSG_SCAN_FINISH = 0x10000;
    public static final int MSG_SCAN_ALL_FINISH = 0x10000 + 0x1000;
    public static final int MSG_CLEAR_FINISH = 0x10;
    public static final int MSG_CLEAR_ANIM_END = 0x100;
    public static final int MSG_CLEAR_ALL_FINISH = 0x100 + 0x10;

    /**
     * MSG_SCAN_DELAY is posted 2000 ms after the scan starts, so a scan that finishes sooner still
     * waits for it before clearing begins.
     */
    public static final long SCAN_ANIM_DURATION = TimeUnit.SECONDS.toMillis(2);

    @Override
    public ProcessClearPresenter createPresenter() {
        return new ProcessClearPresenter<>(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_boost_new;
    }

    @Override
    public void onPreInit() {
        super.onPreInit();

        // The insert scene here is the same one CleanResultActivity shows for result types 1007
        // and 1020.
        addLifecycleComponent(new CleanLifecycleComponent(this, AdSceneKeys.insertBoost));
        addLifecycleComponent(new NativeAdLifecycleComponent(this, AdSceneKeys.nativeBoost));
    }

    @Override
    public void onScreenInit(View contentView, @Nullable Bundle savedInstanceState, @Nullable Bundle extras) {
        LockFloatingManager.getInstance().removeLockView(getApplicationContext());

        initToolbar(true, getString(R.string.function_boost_text));

        mRainView = findViewById(R.id.rain_view);
        mBoostCircle = findViewById(R.id.boost_circle);

        mRainView.setOnRainAnimListener(this);

        if (TextUtils.equals(mFrom, "from_shortcut")) {
            ReportDispatcher.getInstance().reportEvent("phone_boost", "shortcut_click");
        }

        checkPermission();
    }


    @Override
    public void onStartClear() {
    }

    @Override
    public void onStopClear(boolean isCancel) {
        // A cancelled clear sends no flag, so the clear phase never completes and no result page
        // opens.
        if (!isCancel) {
            Logger.e("onStopClear");
            mHandler.sendEmptyMessage(MSG_CLEAR_FINISH);
        }
    }

    @Override
    public void onStartScan() {
        // Clearing needs both this delayed flag and the presenter's scan-finish flag, in whichever
        // order they arrive.
        mHandler.sendEmptyMessageDelayed(MSG_SCAN_DELAY, SCAN_ANIM_DURATION);
        startCircleAnim();
    }

    @Override
    public void onStopScan(boolean isCancel) {
        if (!isCancel) {
            Logger.e("onStopScan");
            mHandler.sendEmptyMessage(MSG_SCAN_FINISH);
        }
    }

    @Override
    public String getType() {
        return "phone_boost";
    }

    @Override
    public String getOpenSource() {
        return ReportManager.boostEvent;
    }

    public static class MessageHandler extends Handler {
        public WeakReference<BoostActivity> activityRef;

        public MessageHandler(BoostActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BoostActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Only the four phase flags are forwarded; any other code is ignored.
            switch (msg.what) {
                case MSG_SCAN_FINISH:
                case MSG_SCAN_DELAY:
                case MSG_CLEAR_FINISH:
                case MSG_CLEAR_ANIM_END:
                    activity.handleBoostStatus(msg.what);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Trace: the scan-finish flag sets mStatus to 0x10000 and the two-second delay makes it
     * 0x11000, which equals MSG_SCAN_ALL_FINISH. Clearing and the rain animation then start, and
     * mStatus resets to 0. The stop-clear flag (0x10) and the rain end (0x100), in either order,
     * then give 0x110 and open the result page. The checks test for equality, so they depend on
     * that reset happening before the clear flags arrive.
     */
    private void handleBoostStatus(int msgWhat) {
        mStatus |= msgWhat;
        if (mStatus == MSG_SCAN_ALL_FINISH) {
            presenter.clearProcesses();
            mRainView.startAnim();
            mStatus = 0;
        } else if (mStatus == MSG_CLEAR_ALL_FINISH) {
            // Read back by createIntent to send launches inside the boost interval straight to the
            // result page.
            SettingsStore.setLastCleanProcessTime(System.currentTimeMillis());
            ClearResultHeaderModel clearResultHeaderModel = new ClearResultHeaderModel();
            clearResultHeaderModel.sceneType = 1007;
            clearResultHeaderModel.titleResId = R.string.function_boost_text;
            clearResultHeaderModel.sizeBytes = presenter.getUnprotectedAppCount();
            clearResultHeaderModel.summary = getString(R.string.tip_boost_finish);

            CleanResultActivity.start(this, clearResultHeaderModel, mFrom);
            // nextInt(5) returns 0 to 4, so the stored percent is 5 to 9.
            SettingsStore.setLastProcessCleanPercent(new Random().nextInt(5) + 5);
            // 延迟一下关闭自己
            mHandler.postDelayed(this::finish, 500);
        }
    }

    private void startCircleAnim() {
        // Built once and reused on later scans. It turns the circle through 360 degrees every 600
        // ms and repeats until onDestroy cancels it.
        if (mCircleAnimator == null) {
            mCircleAnimator = ObjectAnimator.ofFloat(mBoostCircle, View.ROTATION, 360, 0);
            mCircleAnimator.setDuration(600);
            mCircleAnimator.setInterpolator(new LinearInterpolator());
            mCircleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mCircleAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
        mCircleAnimator.start();
    }


    @Override
    public void onAnimEnd() {
        Logger.e("onAnimEnd");
        // Second clear-phase flag, so the result page waits for the rain animation even when
        // clearing ends first.
        mHandler.sendEmptyMessage(MSG_CLEAR_ANIM_END);
    }

    @Override
    public void onBackPressed() {
        if (isFromNotification()) {
            startActivity(MainActivity.createIntent(this, "boost"));
        }
        if (isFromLockScreen()) {
            ActivityTracker.finishAll();
        }
        super.onBackPressed();
    }

    @Override
    public void configPermissionDialog(RequestPermissionDialog.Builder builder) {
        builder.setTitle(getString(R.string.dialog_boost_title));
        builder.setMessage(getString(R.string.dialog_save_power_content));
    }

    @Override
    public void onDestroy() {
        // Drops queued flags so no phase change runs after destruction. The infinite animator is
        // cancelled as well.
        mHandler.removeMessages(MSG_SCAN_DELAY);
        mHandler.removeMessages(MSG_SCAN_FINISH);
        mHandler.removeMessages(MSG_SCAN_ALL_FINISH);
        mHandler.removeMessages(MSG_CLEAR_FINISH);
        mHandler.removeMessages(MSG_CLEAR_ANIM_END);
        mHandler.removeMessages(MSG_CLEAR_ALL_FINISH);
        AnimatorHelper.cancelAnimator(mCircleAnimator);
        super.onDestroy();
    }

    public static Intent createIntent(Context context, @Nullable String from) {
        if (!CameraHelper.hasStoragePermission()) {
            return MainActivity.createIntent(context, "from_main");
        }
        long lastBoostTime = SettingsStore.getLastCleanProcessTime();
        // Example: with a 3-minute interval and a last clean at time T, any launch before T +
        // 180000 ms skips the scan.
        long nextBoostTime = lastBoostTime + TimeUnit.MINUTES.toMillis(SettingsStore.getBoostIntervalMinutes());
        if (System.currentTimeMillis() < nextBoostTime) {
            ClearResultHeaderModel clearResultHeaderModel = new ClearResultHeaderModel();
            clearResultHeaderModel.sceneType = 1007;
            // No scan ran, so the result reports zero. The other fields match those set in
            // handleBoostStatus.
            clearResultHeaderModel.sizeBytes = 0;
            clearResultHeaderModel.titleResId = R.string.function_boost_text;
            clearResultHeaderModel.summary = context.getString(R.string.tip_boost_finish);
            return CleanResultActivity.createIntent(context, clearResultHeaderModel, from);
        }
        Intent intent = new Intent(context, BoostActivity.class);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("intent_key_from", from);
        }
        return intent;
    }
}
