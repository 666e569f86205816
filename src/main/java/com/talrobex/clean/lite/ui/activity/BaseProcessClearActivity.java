package com.talrobex.clean.lite.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.mvp.presenter.ProcessClearPresenter;
import com.talrobex.clean.lite.ui.dialog.RequestPermissionDialog;

import app.common.log.Logger;
import app.clean.view.CleanScanCallback;
import app.statistics.ReportDispatcher;
import app.util.UsageAccessUtil;
import app.usage.monitor.MonitorListener;
import app.usage.monitor.UsageSettingMonitor;

abstract public class BaseProcessClearActivity<P extends ProcessClearPresenter> extends BaseReportOpenActivity<P>
        implements CleanScanCallback, MonitorListener {
    public static final int REQ_CODE = 1001;
    public RequestPermissionDialog mPermissionDialog;
    public UsageSettingMonitor mUsageSettingMonitor;
    public Handler mMainHandler = new Handler();

    public abstract String getType();

    /**
     * Usage access does not exist before Lollipop, so older devices stop after the report.
     */
    private void reqUsageStatsPermission() {
        ReportDispatcher.getInstance().reportEventFlag(getType(), "permission_enable", false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        UsageAccessUtil.requestUsageAccess(this, REQ_CODE);

        // The guide appears 600 ms later so it lands above the settings screen just opened.
        mMainHandler.postDelayed(() -> PermissionGuideActivity.start(BaseProcessClearActivity.this), 600);

        // A running monitor is stopped before restarting, so only one watches the setting.
        if (mUsageSettingMonitor == null) {
            mUsageSettingMonitor = new UsageSettingMonitor();
        } else {
            mUsageSettingMonitor.stop();
        }
        mUsageSettingMonitor.start(this);
    }

    public abstract void configPermissionDialog(RequestPermissionDialog.Builder builder);

    /**
     * Closes any open dialog first, so at most one is ever shown.
     */
    public void checkPermission() {
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
        if (!UsageAccessUtil.hasUsageAccess(this)) {
            onPermissionDenied(false, false);
        } else {
            onPermissionGranted();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE) {
            Logger.error("onActivityResult");
            checkPermission();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (null != presenter) {
            presenter.cancelAndDestroy();
        }
        if (mUsageSettingMonitor != null) {
            mUsageSettingMonitor.stop();
        }
        ReportDispatcher.getInstance().reportEventFlag(getType(), "scan_back_click", false);

    }

    /**
     * Brings this activity back to the front. CLEAR_TOP with SINGLE_TOP reuses the existing
     * instance and closes activities above it.
     */
    @Override
    public void success() {
        Intent intent = new Intent();
        intent.setClass(this, getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
        ReportDispatcher.getInstance().reportEventFlag(getType(), "permission_open", false);
    }

    @Override
    public void failure() { }


    public void onPermissionDenied(boolean once, boolean perDialog) {
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
        ReportDispatcher.getInstance().reportEventFlag(getType(), "permission_show", false);
        RequestPermissionDialog.Builder builder = new RequestPermissionDialog.Builder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(false);
        builder.setButton(getString(R.string.permission_enable_btn_text), v -> reqUsageStatsPermission());
        // Cancelling the dialog is handled as backing out of the screen.
        builder.setOnCancelListener(dialog -> {
            onBackPressed();
        });

        configPermissionDialog(builder);
        mPermissionDialog = builder.create();
        mPermissionDialog.show();
    }

    @Override
    public void onPermissionGranted() {
        ReportDispatcher.getInstance().reportEventWithExtra(getType(), "scan_show", mFrom);
        presenter.scanProcesses();
    }

    @Override
    public void onScreenDeinit() {
        if (mUsageSettingMonitor != null) {
            mUsageSettingMonitor.stop();
        }
    }
}
