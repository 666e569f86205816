/*
 * Runs a junk scan and clean, then hands off to the result screen. A cooldown check in both
 * createIntent and onScreenInit skips straight to a zero-size result page when the last clean
 * falls within the stored interval. Otherwise onScreenInit registers this activity as the
 * TrashCleanView listener and checks storage permission. A grant reports an event and starts the
 * presenter scan, and the scan callbacks add items to the view. When the view reports that all
 * items are scanned the presenter cleans, and when the clean animation ends the time and size are
 * stored and the result page opens.
 */
package com.talrobex.clean.lite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;
import com.talrobex.clean.lite.ui.widget.TrashCleanView;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import app.ads.manager.AdSceneKeys;
import app.clean.presenter.TrashClearPresenter;
import app.clean.view.ScanProgressListener;
import app.lock.CleanTipInfo;
import app.lock2.LockFloatingManager;
import app.monitor.ActivityTracker;
import app.statistics.ReportDispatcher;
import app.statistics.ReportManager;
import app.util.SettingsStore;
import app.clean.lite.core.ui.component.CleanLifecycleComponent;
import app.clean.lite.core.ui.component.NativeAdLifecycleComponent;

import java.util.concurrent.TimeUnit;

public class TrashClearActivity extends BaseReportOpenActivity<TrashClearPresenter> implements ScanProgressListener, TrashCleanView.TrashScanListener {

    /**
     * Only permission results that carry this code are handled in onRequestPermissionsResult; all
     * others go only to the superclass.
     */
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 1001;

    public TrashCleanView mTrashCleanView;

    /**
     * Returns either a result-page intent or an intent for this activity, using the same cooldown
     * test as onScreenInit so a caller can skip the scan screen entirely. Example: with an
     * interval of 10 minutes and a last clean 4 minutes ago, 240000 ms is below 600000 ms, so a
     * result intent with size 0 is returned.
     */
    public static Intent createIntent(Context context, String from) {
        Intent intent;
        if (System.currentTimeMillis() - SettingsStore.getLastCleanTrashTime() < TimeUnit.MINUTES.toMillis(SettingsStore.getTrashCleanIntervalMinutes())) {
            // 距上次清理时间过短，直接显示结果页
            ClearResultHeaderModel headerModel = new ClearResultHeaderModel();
            headerModel.sceneType = 1005;
            headerModel.titleResId = R.string.title_trash;
            headerModel.sizeBytes = 0L;
            headerModel.summary = context.getString(R.string.top_clean_success);
            intent = CleanResultActivity.createIntent(context, headerModel, from);
        } else {
            intent = new Intent(context, TrashClearActivity.class);
            // CLEAR_TOP clears activities above an existing instance of this screen in the task
            // instead of stacking another one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("intent_key_from", from);
        }
        return intent;
    }

    @Override
    public String getOpenSource() {
        return ReportManager.trashCleanEvent;
    }

    @Override
    public TrashClearPresenter createPresenter() {
        return new TrashClearPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trash_clear;
    }

    @Override
    public void onClearStart() {}

    @Override
    public void onAllClearAnimFinish() {
        if (isFinishing()) {
            return;
        }
        SettingsStore.setLastCleanTrashTime(System.currentTimeMillis());
        // The presenter's junk total is saved as the last cleaned size and used both in the
        // summary text and as sizeBytes.
        long itemTotalSize = presenter.getJunkSize();
        SettingsStore.setLastCleanSize(itemTotalSize);
        ClearResultHeaderModel headerModel = new ClearResultHeaderModel();
        headerModel.summary = getString(R.string.str_automatic_clean, FormatUtils.formatTrashSize(itemTotalSize));
        headerModel.sceneType = 1005;
        headerModel.sizeBytes = itemTotalSize;
        headerModel.titleResId = R.string.title_trash;
        CleanResultActivity.start(TrashClearActivity.this, headerModel,mFrom);
        finish();
    }

    @Override
    public void onAllScanItemFinish() {
        if (isFinishing())
            return;
        presenter.clearJunk();
    }

    @Override
    public void updateScanSize(long size) {
    }

    @Override
    public void onBackPressed() {
        // 如果从通知来，关闭前往到首页
        if (isFromNotification()) {
            startActivity(MainActivity.createIntent(this, "trash_clean"));
        }
        if (isFromLockScreen()){
            ActivityTracker.finishAll();
        }
        super.onBackPressed();
    }

    @Override
    public void onClearFinish(boolean result) {
        if (!result) { //清理失败
            mTrashCleanView.post(mTrashCleanView::onPartDone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which Android delivers when a request is cancelled, is
        // ignored.
        if (STORAGE_PERMISSION_REQUEST_CODE == requestCode && grantResults.length > 0) {
            // 只有用户拒绝了，并且选择了下次不再提示，那么这个权限才是永久禁止的
            boolean isNeverAsk = true;
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (PackageManager.PERMISSION_GRANTED != grantResults[i]) {
                    granted = false;
                    // 只有用户拒绝了，并且选择了下次不再提示，那么这个权限才是永久禁止的
                    isNeverAsk = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                }
            }
            if (granted) {
                onPermissionGranted();
            } else {
                // needContinue is passed as the opposite of isNeverAsk, though the override below
                // ignores all three arguments.
                onPermissionDenied(isNeverAsk, !isNeverAsk, false);
            }
        }
    }

    @Override
    public void onPermissionDenied(boolean isNeverAsk, boolean needContinue, boolean isShowStatusGrantPermission) {
        // 权限拒绝了，返回MainActivity
        startActivity(MainActivity.createIntent(this, "from_main"));
        finish();
    }

    @Override
    public void onPermissionGranted() {
        ReportDispatcher.getInstance().reportEventWithExtra("junk_clean","scan_show",mFrom);
        presenter.startScan();
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        addLifecycleComponent(new CleanLifecycleComponent(this, AdSceneKeys.insertTrashClear));
        addLifecycleComponent(new NativeAdLifecycleComponent(this, AdSceneKeys.nativeTrashClear));
    }

    @Override
    public void onScreenInit(View view, @Nullable Bundle savedInstanceState, @Nullable Bundle persistentState) {
        LockFloatingManager.getInstance().init(getApplicationContext());

        if (System.currentTimeMillis() - SettingsStore.getLastCleanTrashTime() < TimeUnit.MINUTES.toMillis(SettingsStore.getTrashCleanIntervalMinutes())) {
            // 距上次清理时间过短，直接显示结果页
            ClearResultHeaderModel headerModel = new ClearResultHeaderModel();
            headerModel.sceneType = 1005;
            headerModel.titleResId = R.string.title_trash;
            headerModel.sizeBytes = 0L;
            headerModel.summary = getString(R.string.top_clean_success);
            CleanResultActivity.start(this, headerModel,mFrom);
            finish();
            return;
        }
        // title
        initToolbar(true, getString(R.string.title_trash));

        mTrashCleanView = findViewById(R.id.tcv_layout);
        mTrashCleanView.setAllScanItemListener(this);

        // Scanning is not started here; presenter.startScan is called only from
        // onPermissionGranted.
        checkPermission(false, false);
    }

    @Override
    public void onScanStart() {
        mTrashCleanView.setScanCleanSize(0);
        mTrashCleanView.post(mTrashCleanView::startScanning);
    }

    @Override
    public void onSingleTaskFinish(CleanTipInfo singleTaskResult) {
        mTrashCleanView.addScanItem(singleTaskResult);
    }

    @Override
    public void onScanFinish(boolean result) {
        mTrashCleanView.markAllScanned();
    }
}
