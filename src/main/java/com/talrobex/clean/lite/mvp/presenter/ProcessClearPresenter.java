/*
 * Drives a process scan and clear through ProcessClearHelper and relays results to the view. The
 * constructor wires both callbacks into the helper. scanProcesses resets the count and starts a
 * scan; the scan's finish callback counts non-system apps on a background thread, then notifies
 * the view on the main thread. clearProcesses starts a clear whose callback reports start and
 * finish. destroy and cancelAndDestroy cancel whichever stage is still running, then destroy the
 * helper.
 */
package com.talrobex.clean.lite.mvp.presenter;

import android.content.Context;

import com.qihoo.cleandroid.sdk.i.processclear.AppPackageInfo;
import com.qihoo.cleandroid.sdk.i.processclear.ICallbackClear;
import com.qihoo.cleandroid.sdk.i.processclear.ICallbackScan2;
import com.qihoo.cleandroid.sdk.i.processclear.ProcessClearHelper;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import app.ui.mvp.BasePresenter;
import app.util.PackageHelper;
import app.util.ThreadUtil;
import app.clean.view.CleanScanCallback;
import app.common.log.Logger;

public class ProcessClearPresenter<V extends CleanScanCallback> extends BasePresenter<V> {

    public Context context;
    public ProcessClearHelper clearHelper;

    // 非系统应用的数目
    public int unprotectedAppCount = 0;

    public ProcessClearPresenter(Context context) {
        this.context = context;
        clearHelper = new ProcessClearHelper(context);
        // Field initializers run before the constructor body, so scanCallback and clearCallback
        // are already non-null here even though they are declared further down.
        clearHelper.setCallback(scanCallback, clearCallback);
    }

    @Override
    public void destroy() {
        super.destroy();
        // An unfinished scan is cancelled first. A clear is cancelled only when the scan has
        // finished but the clear has not. The helper is destroyed in every case.
        if (!clearHelper.isScanFinished()) {
            clearHelper.cancelScan();
        } else {
            if (!clearHelper.isClearFinished()) {
                clearHelper.cancelClear();
            }
        }
        clearHelper.destroy();
    }

    /**
     * Performs the same cancellation and helper teardown as destroy, without calling
     * super.destroy(), so the base presenter state is left as it is.
     */
    public void cancelAndDestroy() {
        if (!clearHelper.isScanFinished()) {
            clearHelper.cancelScan();
        } else {
            if (!clearHelper.isClearFinished()) {
                clearHelper.cancelClear();
            }
        }
        clearHelper.destroy();
    }


    /**
     * 获取非系统应用数量，要在 onStopScan 后调用才有意义，否则是 0
     */
    public int getUnprotectedAppCount() {
        return unprotectedAppCount;
    }

    public void clearProcesses() {
        clearHelper.clear();
    }

    public void scanProcesses() {
        // Reset before scanning, so getUnprotectedAppCount returns 0 until the new scan's finish
        // callback stores a fresh count.
        unprotectedAppCount = 0;
        clearHelper.scan();
    }

    public final ICallbackScan2 scanCallback = new ICallbackScan2() {
        @Override
        public void onStart() {
            Logger.log("ProcessClearPresenter", "start process scan");
            if (getView() != null) {
                getView().onStartScan();
            }
        }

        @Override
        public void onFoundJunk(long totalTrashSize, long processFoundSize, final AppPackageInfo packageInfo) {
            Logger.log("ProcessClearPresenter", "onFoundJunk" + FormatUtils.formatTrashSize(totalTrashSize)
                    + " 可清理：" + FormatUtils.formatTrashSize(processFoundSize));
        }

        @Override
        public void onProgressUpdate(int progress, int max) {
            Logger.log("ProcessClearPresenter", "onProgress " + progress + " " + max + " ");
        }

        @Override
        public void onFinished(final int resultCode) {
            Logger.log("ProcessClearPresenter", "scan process finished resultCode: " + resultCode);
            // Counts on a background thread; for example, a result list of 5 packages with 2
            // system apps stores 3. The field is written before the main-thread post, so
            // onStopScan can already read the new count.
            ThreadUtil.execute(() -> {
                int unprotectedAppCount = 0;
                for (AppPackageInfo processInfo : clearHelper.getScanResultList()) {
                    if (!PackageHelper.isSystemApp(processInfo.packageName)) {
                        unprotectedAppCount++;
                    }
                }
                ProcessClearPresenter.this.unprotectedAppCount = unprotectedAppCount;
                ThreadUtil.runOnMainThread(() -> {
                    // Any nonzero result code counts as cancelled: 0 gives onStopScan(false) and 1
                    // gives onStopScan(true).
                    boolean canceled = resultCode != 0;
                    if (getView() != null) {
                        getView().onStopScan(canceled);
                    }
                });
            });


        }
    };

    public final ICallbackClear clearCallback = new ICallbackClear() {
        @Override
        public void onStart() {
            Logger.log("ProcessClearPresenter", "start process clear");
            if (getView() != null) {
                getView().onStartClear();
            }
        }

        @Override
        public void onProgress(int allCount, int totalClean, String currentPackageName, int currentStatus) {

        }

        @Override
        public void onFinished(final int resultCode) {
            Logger.log("ProcessClearPresenter", "clear process finished resultCode: " + resultCode);
            if (getView() != null) {
                // Uses the same nonzero-means-cancelled rule, but calls the view directly on
                // whichever thread the helper invokes this callback from.
                getView().onStopClear(resultCode != 0);
            }
        }
    };
}
