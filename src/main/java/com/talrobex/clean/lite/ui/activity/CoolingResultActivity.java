/*
 * Shows the cooling result and, when the countDown extra asks for it, a 60-second countdown kept
 * in a static field shared by every instance. Each screen attaches itself as the timer's single
 * listener on init and detaches on deinit. The timer keeps its own finished and remainingSeconds
 * state, so a reopened screen can show the time left before the next tick. A timer is started only
 * after the entrance animation ends, and only when none is running.
 */
package com.talrobex.clean.lite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;

import app.common.log.Logger;
import app.core.clean.main.view.countdown.CountDownListener;

public class CoolingResultActivity extends CleanResultActivity implements CountDownListener {

    public static final String KEY_COUNTDOWN = "countDown";

    /**
     * 全局的 timer，解决退出页面后，重新进入又重新计时时长的问题
     */
    public static ResultCountDownTimer sGlobalTimer;
    /**
     * Read from the intent in onScreenInit. While it is false, afterAnimEnd starts no timer.
     */
    public boolean countDown = false;

    public static Intent createIntent(Context context, ClearResultHeaderModel headerModel, String from, boolean countDown) {
        Intent intent = new Intent(context, CoolingResultActivity.class);
        intent.putExtra("result_model", headerModel);
        intent.putExtra(KEY_COUNTDOWN, countDown);
        // An empty or null from is left out, so the extra is absent rather than blank.
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("intent_key_from", from);
        }
        return intent;
    }

    public static void start(Context context, ClearResultHeaderModel headerModel, String from, boolean countDown) {
        context.startActivity(createIntent(context, headerModel, from, countDown));
    }

    @Override
    public void afterAnimEnd() {
        if (!countDown) {
            return;
        }
        setGlobalTimer();
    }

    @Override
    public void onScreenInit(View contentView, @Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        super.onScreenInit(contentView, savedInstanceState, arguments);
        countDown = getIntent().getBooleanExtra(KEY_COUNTDOWN, false);
        // Reattaches to a timer left running by an earlier screen and shows its last recorded
        // seconds at once. This happens whatever the countDown value is.
        if (sGlobalTimer != null && !ResultCountDownTimer.isFinished(sGlobalTimer)) {
            mTvResult.setText(getString(R.string.cooling_remaining,
                    String.valueOf(ResultCountDownTimer.getRemainingSeconds(sGlobalTimer))));
            sGlobalTimer.setCallback(this);
        }
    }

    @Override
    public void onScreenDeinit() {
        if (sGlobalTimer != null) {
            // Clears the callback only if it is still this instance, so a newer screen that has
            // already taken over keeps receiving ticks.
            sGlobalTimer.clearCallback(this);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, so 59400 ms shows as 59s.
        mTvResult.setText(getString(R.string.cooling_remaining, millisUntilFinished / 1000 + "s"));
    }

    @Override
    public void onFinish() {
        mTvResult.setText(R.string.toast_cooling_done);
    }

    public void setGlobalTimer() {
        // A finished or missing timer is replaced by a new 60000 ms one that ticks every 1000 ms.
        // A running one is reused, so re-entering does not restart the count.
        if (sGlobalTimer == null || ResultCountDownTimer.isFinished(sGlobalTimer)) {
            sGlobalTimer = new ResultCountDownTimer(60000, 1000);
            sGlobalTimer.start();
        }
        sGlobalTimer.setCallback(this);
    }

    /**
     * 结果页倒计时
     */
    public static class ResultCountDownTimer extends CountDownTimer {
        public boolean finished;
        public int remainingSeconds;
        public CountDownListener callback;

        public ResultCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            finished = false;
            // Preset to 60 seconds to match the 60000 ms that setGlobalTimer passes, until the
            // first tick overwrites it.
            remainingSeconds = 60;
        }

        public static boolean isFinished(ResultCountDownTimer timer) {
            return timer.finished;
        }

        public static int getRemainingSeconds(ResultCountDownTimer timer) {
            return timer.remainingSeconds;
        }

        @Override
        public void onFinish() {
            // Set before the listener is notified, so isFinished is already true and the next
            // setGlobalTimer builds a new timer.
            finished = true;
            remainingSeconds = 0;
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingSeconds = (int) (millisUntilFinished / 1000);
            Logger.e("onTick:" + remainingSeconds + ",this=" + this);
            if (callback != null) {
                callback.onTick(millisUntilFinished);
            }
        }

        /**
         * Only one listener is held, so setting a new one replaces the previous screen's.
         */
        public void setCallback(CountDownListener callback) {
            this.callback = callback;
        }

        public void clearCallback(CountDownListener callback) {
            if (this.callback == callback) {
                this.callback = null;
            }
        }
    }
}
