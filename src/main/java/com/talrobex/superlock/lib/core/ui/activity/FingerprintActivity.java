/*
 * Runs fingerprint authentication for the floating lock view without a layout of its own and
 * reports results to LockFloatingManager. It starts with a show flag: false closes it at once, and
 * onNewIntent applies the same flag to an existing instance. Results arrive through the
 * LockResultCallback methods via FingerprintAuthCallback.
 */
package com.talrobex.superlock.lib.core.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.talrobex.superlock.lib.core.fingerprint.FingerprintAuthCallback;

import app.lock2.LockFloatingManager;
import app.lock.callback.LockResultCallback;
import app.lock.data.AppLockDataManager;
import applock.lib.lock.core.manager.fingerprint.FingerprintAuthManager;

/**
 * 指纹解锁activity
 */

public class FingerprintActivity extends AppCompatActivity implements LockResultCallback {

    public static final String KEY_SHOW = "key_show";
    public int mFingerprintFailureCount;
    public boolean mShow;

    public static void start(Context context, boolean show) {
        Intent intent = new Intent(context, FingerprintActivity.class);
        intent.putExtra(KEY_SHOW, show);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as true, so only an explicit false closes the screen without
        // starting authentication.
        mShow = getIntent().getBooleanExtra(KEY_SHOW, true);
        if (!mShow) {
            finish();
            return;
        }
        startFingerprintAuth();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopFingerprintAuth();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent also closes the screen; a show value of true leaves any running
        // authentication as it is.
        if (intent == null) {
            finish();
            return;
        }
        mShow = intent.getBooleanExtra(KEY_SHOW, true);
        if (!mShow) {
            finish();
        }
    }

    @Override
    public void onSuccess(int operateType, int pwdType) {
        // Only when both values are 3 does it finish, report success and remove the lock view. The
        // view is removed with the application context, which outlives this finishing activity.
        if (operateType == 3 && pwdType == 3) {
            // 锁成功，关闭activity
            finish();
            // 锁成功
            LockFloatingManager.getInstance().notifySuccess();
            LockFloatingManager.getInstance().removeLockView(getApplicationContext());
        }
    }

    @Override
    public void onFailure(int operateType, int errorCode, String errorMsg) {
        // Failures with other operate types or error codes are ignored. Matching ones raise the
        // counter and forward the message to the lock view.
        if (operateType == 3 && errorCode == 3) {
            mFingerprintFailureCount++;
            // 指纹验证输入
            LockFloatingManager.getInstance().forwardInput(errorMsg);
        }
    }

    public static final int STOP_FINGER_PRINT_FAILURE_COUNT = 4;

    @Override
    public void onFingerprintForbidden(int errMsgId, CharSequence errString) {
        // 错误码为 5 时不处理
        if (5 == errMsgId) {
            return;
        }

        // Any other error stops authentication and has the floating lock view refreshed.
        stopFingerprintAuth();
        LockFloatingManager.getInstance().refreshLockView();
    }

    private void startFingerprintAuth() {
        if (AppLockDataManager.getInstance().isFingerprintOpen() && FingerprintAuthManager.getInstance().isAvailable()) {
            // 先停止之前的认证
            FingerprintAuthManager.getInstance().stopAuth();
            FingerprintAuthManager.getInstance().startAuth(new FingerprintAuthCallback(this));
        }
    }

    private void stopFingerprintAuth() {
        // Guarded like start, so stopAuth only runs when fingerprint is enabled and available.
        if (AppLockDataManager.getInstance().isFingerprintOpen() && FingerprintAuthManager.getInstance().isAvailable()) {
            FingerprintAuthManager.getInstance().stopAuth();
        }
    }
}
