/*
 * Runs a general junk scan and clean through a TrashClearHelper and passes the helper's IClear
 * callbacks on to a ScanProgressListener view. onNewIntent must run first: it gets the helper
 * under the tag "TrashClear", creates the handler and registers both callbacks, and startScan,
 * clearJunk and destroy all use clearHelper without a null check. During a scan, each finished
 * task adds to junkSize and is reported through onSingleTaskFinish, and onAllTaskEnd signals
 * completion. The clear callbacks report the start and the finish of cleaning.
 */
package app.clean.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import app.clean.scan.TrashClearHelper;
import app.clean.view.ScanProgressListener;
import app.lock.CleanTipInfo;
import app.ui.mvp.BasePresenter;

import app.common.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 一般垃圾扫描、清理presenter
 *
 */
public class TrashClearPresenter extends BasePresenter<ScanProgressListener> {

    /**
     * Null until onNewIntent, which gets it under the same tag that destroy later passes back.
     */
    public TrashClearHelper clearHelper;
    /**
     * Passed to registerCallback together with both callbacks, and handleMessage only calls the
     * Handler default.
     */
    public TrashClearHandler handler;
    /**
     * Read through getJunkSize and written only by startScan and onSingleTaskEnd.
     */
    public long junkSize = 0;


    public long getJunkSize() {
        return junkSize;
    }


    public TrashClearPresenter() {
    }

    public void clearJunk() {
        clearHelper.clear();
    }

    /**
     * 开始扫描，不使用缓存
     */
    public void startScan() {
        junkSize = 0;
        clearHelper.setOption("option_usecache_scan", "0");
        clearHelper.scan();
    }

    public static class TrashClearHandler extends Handler {

        public TrashClearHandler(TrashClearPresenter presenter) {
            new WeakReference<TrashClearPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        clearHelper = TrashClearHelper.getInstance(getAttachedContext(), "TrashClear");
        handler = new TrashClearHandler(this);
        // The handler must be created before this call because it is passed in here; the two
        // callbacks are field initialisers, so they are already set.
        clearHelper.registerCallback(scanCallback, clearCallback, handler);
    }

    public IClear.ICallbackScan scanCallback = new IClear.ICallbackScan() {
        @Override
        public void onAllTaskEnd(boolean isCanceled) {
            Logger.log("TrashClear", "onAllTaskEnd scan isCanceled:" + isCanceled);
            if (getView() != null) {
                getView().onScanFinish(isCanceled);
            }
        }

        @Override
        public void onFoundJunk(int taskId, long groupSize, long parentSize, TrashInfo trashInfo) {

        }

        // This overload sends processCount, not foundJunkCount, to updateScanSize, while the
        // four-argument overload above does nothing.
        @Override
        public void onFoundJunk(long processCount, long foundJunkCount, TrashInfo trashInfo) {
            if (getView() != null) {
                getView().updateScanSize(processCount);
                Logger.log("TrashClear", "onFoundJunk :" + processCount);
            }
        }

        @Override
        public void onProgressUpdate(int taskId, int progress, String taskName) {
        }

        @Override
        public void onSingleTaskEnd(int taskType, long totalTasks, long finishTasks) {
            // Each finished task is turned into a CleanTipInfo from its task type and finishTasks
            // before it reaches the view.
            CleanTipInfo cleanTipInfo = CleanTipInfo.create(taskType, finishTasks);
            // This adds up finishTasks from every finished task. It is reset in startScan, so
            // each scan starts from zero.
            junkSize += finishTasks;
            if (getView() != null) {
                getView().onSingleTaskFinish(cleanTipInfo);
            }
        }

        @Override
        public void onStart() {
            // Without an attached context the start event is dropped and onScanStart is not sent.
            if (getAttachedContext() == null) {
                return;
            }
            if (getView() != null) {
                Logger.log("TrashClear", "onStart scan");
                if (getView() != null) {
                    getView().onScanStart();
                }
            }
        }

    };


    public IClear.ICallbackClear clearCallback = new IClear.ICallbackClear() {
        @Override
        public void onFinish(boolean isCanceled) {
            Logger.log("TrashClear", "onFinish clear");
            if (getView() != null) {
                getView().onClearFinish(isCanceled);
            }
        }

        @Override
        public void onProgressUpdate(int progress, int max, TrashInfo trashInfo) {
            // Reads the type, desc and path of trashInfo, so this callback expects the helper to
            // pass a non-null TrashInfo.
            Logger.log("TrashClear", "onProgressUpdate clear progress progress:" + progress
                    + " max:" + max + " " + trashInfo.type +" " + trashInfo.desc + " " + trashInfo.path);
        }

        @Override
        public void onStart() {
            Logger.log("TrashClear", "onStart clear");
            if (getView() != null) {
                getView().onClearStart();
            }
        }
    };

    @Override
    public void destroy() {
        // The base destroy runs first, then the helper is released under the tag it was obtained
        // with, which needs onNewIntent to have run.
        super.destroy();
        clearHelper.destroy("TrashClear");
    }
}
