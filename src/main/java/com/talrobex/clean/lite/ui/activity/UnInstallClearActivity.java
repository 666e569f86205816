/*
 * Runs a residual-junk clean behind a looping scan animation and opens the result page only after
 * two events have both happened: the presenter reports that the clean finished, and a fixed delay
 * has passed. Each event reaches ClearStatusHandler as a message whose what is a bit flag, and
 * handlerStatus ORs it into mStatus, so the two may arrive in either order. The animation, the
 * scan and the delay timer all start from a post on the border view. onDestroy removes pending
 * flag messages and cancels the animation.
 */
package com.talrobex.clean.lite.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;

import app.ads.manager.AdSceneKeys;
import app.clean.presenter.UninstallClearPresenter;
import app.feature.view.ClearFinishView;
import app.statistics.ReportManager;
import app.util.ThreadUtil;
import app.clean.lite.core.ui.component.CleanLifecycleComponent;
import app.clean.lite.core.ui.component.NativeAdLifecycleComponent;

import java.lang.ref.WeakReference;

public class UnInstallClearActivity extends BaseReportOpenActivity<UninstallClearPresenter> implements ClearFinishView {

    /**
     * Minimum time in ms the scan screen stays up, even when cleaning finishes sooner.
     */
    public static final long DELAY = 3000;
    public ObjectAnimator mScanAnim;
    public ImageView mIvScanBorder;
    public ImageView mIvScanRay;
    public ClearStatusHandler mHandler = new ClearStatusHandler(Looper.getMainLooper(), this);

    public static final int STATUS_CLEAN_FINISH = 0x01;
    public static final int STATUS_DELAY_FINISH = 0x10;

    /**
     * 0x01 | 0x10 = 0x11; mStatus reaches this value only after both distinct flags have been
     * received.
     */
    public static final int STATUS_ALL_FINISH = STATUS_CLEAN_FINISH | STATUS_DELAY_FINISH;

    public int mStatus = 0;
    public long mClearSize = 0;

    /**
     * Runs on the main looper through the handler. Example: STATUS_DELAY_FINISH arrives first, so
     * mStatus becomes 0x10 and nothing happens; STATUS_CLEAN_FINISH then makes it 0x11 and the
     * result page opens with mClearSize, which onClearFinish sets before it sends its message.
     */
    private void handlerStatus(int newStatus) {
        mStatus |= newStatus;
        if (mStatus == STATUS_ALL_FINISH) {
            ClearResultHeaderModel headerModel = new ClearResultHeaderModel();
            headerModel.sceneType = 1014;
            headerModel.titleResId = R.string.uninstall_clerar;
            headerModel.summary = getString(R.string.uninstall_clean_finish_summary);
            headerModel.sizeBytes = mClearSize;
            CleanResultActivity.start(this, headerModel,mFrom);
            ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300);
            stopScanAnim();
        }
    }

    /**
     * NEW_TASK lets this be started from a non-Activity context, such as a service or receiver.
     */
    public static void start(Context context, String packageName) {
        Intent intent = new Intent(context, UnInstallClearActivity.class);
        intent.putExtra("key_package_name", packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Any running animator is cancelled first so that a restart never leaves two animators moving
     * the ray. The ray moves from 0 down to the border's measured height and back, without end,
     * taking one second per pass, so the border must already be laid out.
     */
    private void startScanAnim() {
        if (mScanAnim != null) {
            mScanAnim.cancel();
            mScanAnim = null;
        }
        int ivBorderHeight = mIvScanBorder.getHeight();
        mScanAnim = ObjectAnimator.ofFloat(mIvScanRay, "translationY", 0, ivBorderHeight);
        mScanAnim.setInterpolator(new LinearInterpolator());
        mScanAnim.setRepeatMode(ValueAnimator.REVERSE);
        mScanAnim.setRepeatCount(ValueAnimator.INFINITE);
        mScanAnim.setDuration(1000);
        mScanAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // With REVERSE repeat this fires at each turnaround, so the rotation alternates 0,
                // 180, 0; the modulo keeps the value below 360.
                super.onAnimationRepeat(animation);
                // 每次往返时翻转扫描线
                mIvScanRay.setRotation((mIvScanRay.getRotation() + 180) % 360);
            }
        });
        mScanAnim.start();
    }

    /**
     * Expects startScanAnim to have run; this is reached only from handlerStatus, after a delay
     * message that is queued right after startScanAnim.
     */
    private void stopScanAnim() {
        mScanAnim.cancel();
    }


    @Override
    public String getOpenSource() {
        return ReportManager.residualJunkEvent;
    }

    @Override
    public UninstallClearPresenter createPresenter() {
        return new UninstallClearPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_uninstall_clear;
    }

    @Override
    public void onClearFinish(long clearSize) {
        // The size is stored before the message is sent, so handlerStatus reads it when the clean
        // flag completes the set.
        mClearSize = clearSize;
        mHandler.sendEmptyMessage(STATUS_CLEAN_FINISH);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing both flag messages stops a queued STATUS_DELAY_FINISH from opening the result
        // page after the activity is gone.
        mHandler.removeMessages(STATUS_CLEAN_FINISH);
        mHandler.removeMessages(STATUS_DELAY_FINISH);
        if (mScanAnim != null) {
            mScanAnim.cancel();
        }
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        addLifecycleComponent(new CleanLifecycleComponent(this, AdSceneKeys.insertResidualJunk));
        addLifecycleComponent(new NativeAdLifecycleComponent(this, AdSceneKeys.nativeResidualJunk));
    }

    @Override
    public void onScreenInit(View view, @Nullable Bundle savedInstanceState, @Nullable Bundle persistentState) {
        initToolbar(true, getString(R.string.uninstall_clerar));
        mIvScanBorder = findViewById(R.id.iv_scan_border);
        mIvScanRay = findViewById(R.id.iv_scan_ray);
        //开始扫描动画
        mIvScanBorder.post(() -> {
            startScanAnim();
            presenter.startScan();
            //3s后标记延时完成
            mHandler.sendEmptyMessageDelayed(STATUS_DELAY_FINISH, DELAY);
        });
    }

    /**
     * Holds the activity only weakly, so a pending delayed message does not keep a destroyed
     * activity in memory; if the activity has been collected, the message is dropped. The
     * message's what is passed to handlerStatus unchanged as a status flag.
     */
    public static class ClearStatusHandler extends Handler {
        public WeakReference<UnInstallClearActivity> activityRef;

        public ClearStatusHandler(@NonNull Looper looper, @NonNull UnInstallClearActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            UnInstallClearActivity activity = activityRef.get();
            if (activity != null) {
                activity.handlerStatus(msg.what);
            }
        }
    }
}
