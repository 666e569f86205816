/*
 * Checks storage access, sends the outcome to two hook methods that subclasses override, and
 * reports each screen opening under a source tag the subclass supplies. checkPermission picks its
 * check by platform level: no check before Android 6, all-files access from Android 11, and
 * runtime read/write permissions in between. Replies from the system permission prompt and from
 * the settings or manager-permission screens come back through onRequestPermissionsResult and
 * onActivityResult. Those replies feed the same hooks, so subclasses only implement
 * onPermissionGranted and onPermissionDenied.
 */
package com.talrobex.clean.lite.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.ui.activity.lock.permission.PermissionTransitionActivity;
import com.talrobex.clean.lite.ui.base.BaseActivity;
import com.tradplus.ads.core.R;

import app.ui.mvp.BasePresenter;
import app.util.CameraHelper;
import app.statistics.ReportManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description UI基类
 */
public abstract class BaseReportOpenActivity<P extends BasePresenter> extends BaseActivity<P> {
    /**
     * onRequestPermissionsResult handles only this code. onActivityResult accepts both this code
     * and the manager-permission code.
     */
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 1001;
    public static final int STORAGE_MGR_PERMISSION_REQUEST_CODE = 1002;
    /**
     * Holds the storage permissions still missing after the last runtime check, so a subclass can
     * request exactly those. It is only refilled on Android 6 to 10.
     */
    public List<String> mPermissions = new ArrayList<>();

    /**
     * Both flags are passed unchanged to onPermissionDenied. alreadyPrompted is always false here
     * because no system prompt has been shown on this path.
     */
    public void checkPermission(boolean isPermissionDenied, boolean isWithSettings) {
        // Before Android 6, permissions are granted at install, so the result is reported as
        // granted at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionGranted();
            return;
        }

        // From Android 11 only all-files access counts. The read/write runtime checks below are
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            if (!Environment.isExternalStorageManager()) {
                onPermissionDenied(false, isPermissionDenied, isWithSettings);
            } else {
                onPermissionGranted();
            }

            return;
        }

        //6.0以后需要处理动态权限申请
        mPermissions.clear();
        // The list is cleared first so entries from an earlier call don't linger. For example, if
        // only read is still missing, the list ends as [READ_EXTERNAL_STORAGE].
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // An empty list means both write and read are already granted.
        if (mPermissions.size() == 0) {
            onPermissionGranted();
        } else {
            onPermissionDenied(false, isPermissionDenied, isWithSettings);
        }
    }

    /**
     * Empty hook; subclasses override it to continue once storage access is available.
     */
    public void onPermissionGranted() {

    }

    /**
     * alreadyPrompted is true only for calls made from onRequestPermissionsResult.
     */
    public void onPermissionDenied(boolean alreadyPrompted, boolean isPermissionDenied, boolean isWithSettings) {

    }

    /**
     * 显示权限拒绝提示框
     */
    public void showRequestPermissionResultDialog() {
        // Joins two strings, both filled with the app name, on separate lines.
        String content = getString(R.string.permission_install_guide, getString(R.string.app_name)) + "\n"
                + String.format(getString(R.string.permission_install_deny), getString(R.string.app_name));
        // The dialog can't be cancelled from outside, so the user must pick close or open
        // settings.
        new AlertDialog.Builder(this)
                .setMessage(content)
                .setNegativeButton(R.string.npt_cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.open_now, (dialog, which) -> CameraHelper.openAppSettings(BaseReportOpenActivity.this))
                .setCancelable(false)
                .create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a settings screen returns RESULT_OK, access is checked again and the hooks fire
        // again. Any other result code leaves everything as it was.
        if (STORAGE_PERMISSION_REQUEST_CODE == requestCode || STORAGE_MGR_PERMISSION_REQUEST_CODE == requestCode) {
            // 设置页面返回重新检查权限
            if (RESULT_OK == resultCode) {
                checkPermission(false, false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, so a recreated activity reports another opening.
        ReportManager.getInstance().reportAppOpen(getOpenSource());
    }

    public abstract String getOpenSource();


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes get only the superclass handling.
        if (STORAGE_PERMISSION_REQUEST_CODE != requestCode) {
            return;
        }
        // An empty result array, as when the request is interrupted, triggers neither hook.
        if (grantResults.length > 0) {
            boolean granted = true;
            boolean isPermissionDenied = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // The flag ends up reflecting only the last denied permission in the array. It
                    // is true when the system would not show a rationale for it. Example: write is
                    // denied with rationale shown and read is denied without one, so the flag is
                    // true.
                    isPermissionDenied = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                }
            }
            if (granted) {
                onPermissionGranted();
            } else {
                // The computed flag goes into the first, alreadyPrompted, parameter. The other two
                // flags are false.
                onPermissionDenied(isPermissionDenied, false, false);
            }
        }
    }

    /**
     * 请求存储权限
     */
    public void reqStorageManagerPermission() {
        // The result returns to onActivityResult under STORAGE_MGR_PERMISSION_REQUEST_CODE, which
        // leads to a recheck on RESULT_OK.
        PermissionTransitionActivity.startForResult(this, 3, STORAGE_MGR_PERMISSION_REQUEST_CODE);
    }


}
