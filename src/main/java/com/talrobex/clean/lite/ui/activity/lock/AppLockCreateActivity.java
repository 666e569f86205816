/*
 * Lock-creation screen for setting or changing the app-lock password, built on the shared base
 * create screen. When the base reports a finished request of type 2, onSuccess shows a toast that
 * matches the lock type. It then saves that type unless the operation is a password change, and
 * returns both the lock type and the operation type to the caller as a RESULT_OK result before
 * finishing. A separate result path handles the overlay-permission request code and opens the main
 * lock screen only when overlays are allowed.
 */
package com.talrobex.clean.lite.ui.activity.lock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.talrobex.superlock.lib.core.ui.activity.BaseLockCreateActivity;

import app.util.ToastUtil;
import app.statistics.ReportDispatcher;
import app.lock.data.AppLockDataManager;
import app.util.OverlayPermissionUtils;

public class AppLockCreateActivity extends BaseLockCreateActivity {
    public static final int REQUEST_CODE_DRAWOVERY = 1003;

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen finishes on return for this request code whether or not permission was
        // granted; the main lock screen is opened first only when overlays can now be drawn.
        if (REQUEST_CODE_DRAWOVERY == requestCode) {
            if (OverlayPermissionUtils.canDrawOverlays(this)) {
                startActivity(new Intent(AppLockCreateActivity.this, AppLockMainActivity.class));
            }
            AppLockCreateActivity.this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == 2131231836) {
            ReportDispatcher.getInstance().reportEventFlag("app_lock_first_guide", "switch_lock_click", false);
        }
    }

    @Override
    public void onSuccess(int requestType, int incorrectDelay) {
        // Other request types are ignored here and leave the screen open.
        if (requestType == 2) {
            if (1 == mLockType) {
                ToastUtil.showToast(getString(2131755325));
            } else if (2 == mLockType) {
                ToastUtil.showToast(getString(2131755335));
            }
            // OPERATION_CHANGE_PWD does not save the lock type, but the caller still receives it in
            // the result extras.
            if (mOperationType != OPERATION_CHANGE_PWD) {
                AppLockDataManager.getInstance().setPwdType(mLockType);
            }
            Intent intent = new Intent();
            intent.putExtra(KEY_LOCK_PWD_TYPE, mLockType);
            intent.putExtra(KEY_OPERATION_TYPE, mOperationType);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
