/*
 * Scans for large files through the presenter and shows them as a two-level checkable tree. It
 * then deletes the checked ones behind a confirm dialog and an animation, and finally opens the
 * shared clean-result screen. The presenter reports progress through onScanFinish and
 * onClearFinish. Each posts a flag to ScanStatusHandler, which also receives a DELAY_FINISH
 * message queued 1.5 seconds after the scan or clearing started. Results only advance once both
 * flags are set, so each phase is shown for at least that long. Selection state and sizes live in
 * the presenter, and the button label and dialog text are read back from it.
 */
package com.talrobex.clean.lite.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;
import com.talrobex.clean.lite.ui.base.BaseCleanActivity;
import com.talrobex.clean.lite.ui.dialog.ClearingConfirmDialog;
import com.talrobex.clean.lite.ui.dialog.FileDetailDialog;
import com.talrobex.clean.lite.ui.widget.common.list.TreeView;
import com.talrobex.clean.lite.ui.widget.common.list.TreeViewWrapper;
import com.talrobex.clean.lite.ui.widget.notification.CleanerAnimView;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import app.ads.manager.AdSceneKeys;
import app.clean.presenter.BigFilePresenter;
import app.clean.view.ClearScanCallback;
import cleaner.anim.gl.AnimListener;
import ui.clean.adapter.TrashListAdapter;
import app.statistics.ReportManager;
import app.statistics.ReportDispatcher;
import app.monitor.ActivityTracker;
import app.util.SizeFormatter;
import app.util.ThreadUtil;
import app.util.SettingsStore;
import app.common.log.Logger;
import app.clean.lite.core.ui.component.CleanLifecycleComponent;
import app.clean.lite.core.ui.component.NativeAdLifecycleComponent;
import app.file.FileOpenUtils;

import java.util.ArrayList;
import java.util.List;

public class BigFileClearActivity extends BaseCleanActivity<BigFilePresenter> implements ClearScanCallback, TrashListAdapter.ItemCheckedListener, TrashListAdapter.ItemClickListener {
    /**
     * Minimum time, in milliseconds, that the scan screen and the clearing phase wait before
     * advancing.
     */
    public static final long DELAY = 1500L;
    /**
     * The message codes are distinct bits so they can be ORed into mScanStatus. SCAN_ALL_FINISH is
     * 0x0010 | 0x0100 and CLEAR_ALL_FINISH is 0x1000 | 0x0100.
     */
    public static final int DELAY_FINISH = 0x0100;
    public static final int SCAN_FINISH = 0x0010;
    public static final int SCAN_ALL_FINISH = 0x0110;
    public static final int CLEAR_FINISH = 0x1000;
    public static final int CLEAR_ALL_FINISH = 0x1100;
    /**
     * Holds the flags received so far in the current phase. It is reset to 0 when a complete
     * combination is reached.
     */
    public int mScanStatus = 0;
    public TrashListAdapter mAdapter;
    public TextView mBtnClearing;
    public ObjectAnimator mScanAnim;
    public AnimatorSet mScanAnimatorSet;
    public ImageView mIvScanRay;
    public TreeView mTreeView;
    public TextView mTvSize;
    public TextView mTvUnit;
    public View mScanView;
    public View mScanResultView;
    public View mScanCircle;
    public CleanerAnimView mCleanerAnimView;
    public TreeViewWrapper mTreeWrapper;
    /**
     * Created when the activity is constructed, so it uses that thread's looper. onBackPressed and
     * onDestroy set it to null after dropping its pending messages.
     */
    public ScanStatusHandler mInnerHandler = new ScanStatusHandler();
    public FileDetailDialog mFileDetailDialog;

    /**
     * Stores the caller's tag under the key "intent_key_from"; the overload below adds no extra.
     */
    public static Intent createIntent(Context context, String from) {
        Intent intent = new Intent(context, BigFileClearActivity.class);
        intent.putExtra("intent_key_from", from);
        return intent;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, BigFileClearActivity.class);
    }

    @Override
    public void onItemChecked(boolean isChecked, TrashInfo child, TrashInfo parent) {
        presenter.setSelectedState(isChecked,child,parent);
        updateCheckedSize();
        mAdapter.notifyDataChanged();
    }

    public void initCleanResultView() {

    }

    public ClearingConfirmDialog mClearingConfirmDialog;

    /**
     * The dialog is reused and its listeners are reset on each call. The button labelled cancel
     * only closes it, and the other one closes it and starts clearing.
     */
    private void showClearingConfirmDialog() {
        if (null == mClearingConfirmDialog) {
            mClearingConfirmDialog = new ClearingConfirmDialog(this);
        }
        mClearingConfirmDialog.setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDispatcher.getInstance().reportEventFlag("big_file", "clean_click_guide_close", false);
                mClearingConfirmDialog.dismiss();
            }
        });
        mClearingConfirmDialog.setNegativeButton(getString(R.string.npt_cleaning), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDispatcher.getInstance().reportEventFlag("big_file", "clean_click_guide_clean", false);
                mClearingConfirmDialog.dismiss();
                startClearing();
            }
        });
        // The title shows the selected total as it stands when the dialog opens.
        String size = SizeFormatter.format(presenter.getTotalSelectedSize());
        mClearingConfirmDialog.setTitleText(size);
        mClearingConfirmDialog.setMessageText(getString(R.string.dialog_clearing_msg));
        mClearingConfirmDialog.show();
        ReportDispatcher.getInstance().reportEventFlag("big_file", "clean_click_guide_show", false);
    }

    /**
     * The summary and sizeBytes both come from the presenter's selected total. The activity
     * finishes 300 ms after launching the result screen.
     */
    private void showResult() {
        ClearResultHeaderModel model = new ClearResultHeaderModel();
        model.sceneType = 1010;
        model.titleResId = R.string.big_file_clean;
        model.summary = getString(2131755054, SizeFormatter.format(presenter.getTotalSelectedSize()));
        model.sizeBytes = presenter.getTotalSelectedSize();
        CleanResultActivity.start(this, model, mFrom);
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300L);
    }

    @Override
    public void onBackPressed() {
        // Pressing back during the clearing animation stops it and drops the view reference. It
        // also cancels the presenter's clearing, so onClearFinish and the animation callbacks are
        // not awaited.
        if (null != mCleanerAnimView && mCleanerAnimView.isRunning()) {
            ReportDispatcher.getInstance().reportEventFlag("big_file", "clean_click_deleting_back", false);
            mCleanerAnimView.restartAnimation();
            mCleanerAnimView.stopAnimation();
            mCleanerAnimView = null;
            presenter.cancelClearing();
        }
        // The scan is still running when back is pressed, and this case is reported separately.
        if (!presenter.isScanFinished()) {
            ReportDispatcher.getInstance().reportEventFlag("big_file", "clean_click", false);
        }

        // Pending messages are removed so no late SCAN or DELAY flag can open results after
        // leaving.
        if (null != mInnerHandler) {
            mInnerHandler.removeCallbacksAndMessages(null);
            mInnerHandler = null;
        }
        presenter.destroy();
        // When opened from a notification, the main screen is started so that going back lands
        // inside the app.
        if (isFromNotification()) {
            startActivity(MainActivity.createIntent(this, mFrom));
        }
        super.onBackPressed();
    }

    @Override
    public void onItemClick(TrashInfo info) {
        if (null == mFileDetailDialog) {
            mFileDetailDialog = new FileDetailDialog(this);
        }
        mFileDetailDialog.setTitle(info.desc);
        mFileDetailDialog.setSubtitle(info.path);
        mFileDetailDialog.setMessage(SizeFormatter.format(info.size));
        mFileDetailDialog.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDispatcher.getInstance().reportEventFlag("big_file", "file_popup_close", false);
                mFileDetailDialog.dismiss();
            }
        });
        mFileDetailDialog.setConfirmButton(getString(R.string.open), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDispatcher.getInstance().reportEventFlag("big_file", "file_popup_open", false);
                FileOpenUtils.openFile(BigFileClearActivity.this, info.path);
                mFileDetailDialog.dismiss();
            }
        });
        mFileDetailDialog.show();
        ReportDispatcher.getInstance().reportEventFlag("big_file", "file_popup_show", false);
    }

    @Override
    public void onScanFinish() {
        // The flag is routed through the handler so it is combined with the delayed DELAY_FINISH
        // on the same looper. Results appear only when both have arrived.
        mInnerHandler.sendEmptyMessage(SCAN_FINISH);
    }

    @Override
    public void onClearFinish() {
        // Clearing completion becomes the CLEAR_FINISH flag, which pairs with the DELAY_FINISH
        // queued by startClearing.
        mInnerHandler.sendEmptyMessage(CLEAR_FINISH);
    }

    @Override
    public void onDestroy() {
        // Both animators are cancelled and pending messages removed before super, so no callback
        // touches views after destruction.
        if (null != mScanAnimatorSet) {
            mScanAnimatorSet.cancel();
            mScanAnimatorSet = null;
        }
        if (null != mScanAnim) {
            mScanAnim.cancel();
            mScanAnim = null;
        }
        if (null != mInnerHandler) {
            mInnerHandler.removeCallbacksAndMessages(null);
            mInnerHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public BigFilePresenter createPresenter() {
        return new BigFilePresenter();
    }

    @Override
    public String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    public String getReportCleanType() {
        return null;
    }

    @Override
    public int getResultType() {
        return 8;
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        addLifecycleComponent(new CleanLifecycleComponent(this, AdSceneKeys.insertBigFile));
        addLifecycleComponent(new NativeAdLifecycleComponent(this, AdSceneKeys.nativeBigFile));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_big_file;
    }

    @Override
    public void onScreenInit(View view, @Nullable Bundle savedInstanceState, @Nullable Bundle extra) {
        initToolbar(true, getString(R.string.big_file_clean));
        mTreeView = findViewById(R.id.trash_list);
        mCleanerAnimView = findViewById(R.id.cleaner_anim_view);
        mScanView = findViewById(R.id.scaning_layout);
        mScanCircle = findViewById(R.id.iv_scan_center_round);
        mIvScanRay = findViewById(R.id.iv_scan_ray);
        mScanResultView = findViewById(R.id.ll_scan_result);
        mTvSize = findViewById(R.id.tv_scan_size);
        mTvUnit = findViewById(R.id.tv_scan_unit);
        mBtnClearing = findViewById(R.id.btn_clear);
        findViewById(R.id.cl_scan_info).setVisibility(View.INVISIBLE);
        mBtnClearing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDispatcher.getInstance().reportEventFlag("big_file", "clean_click", false);
                showClearingConfirmDialog();
            }
        });

        mAdapter = new TrashListAdapter(this, presenter.getThumbnails());
        mAdapter.setItemCheckedListener(this);
        mAdapter.setItemClickListener(this);
        mTreeWrapper = new TreeViewWrapper(this);
        mTreeWrapper.setTreeView(mTreeView);
        // Depth 2 matches showScanResult: top-level items and their subList children.
        mTreeWrapper.setMaxDepth(2);
        mTreeWrapper.setAdapter(mAdapter);
        startScan();

        ReportManager.getInstance().reportAppOpen(ReportManager.bigFileEvent);
    }

    /**
     * The ray's travel distance is read from mScanCircle's height, so this must run after layout.
     * That is why startScan posts it. Any earlier animator is cancelled before a new one replaces
     * it.
     */
    private void startScanAnimator() {
        if (null != mScanAnim) {
            mScanAnim.cancel();
            mScanAnim = null;
        }
        int height = mScanCircle.getHeight();

        mScanAnim = ObjectAnimator.ofFloat(mIvScanRay, "translationY", 0f, height);
        mScanAnim.setInterpolator(new LinearInterpolator());
        mScanAnim.setRepeatMode(ValueAnimator.REVERSE);
        // The ray moves from 0 to the circle height and back, one second each way, without end. On
        // each repeat it turns 180 degrees, for example 0 → 180 → 0, so it faces its new
        // direction.
        mScanAnim.setRepeatCount(ValueAnimator.INFINITE);
        mScanAnim.setDuration(1000L);
        mScanAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                mIvScanRay.setRotation((mIvScanRay.getRotation() + 180) % 360);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIvScanRay.setVisibility(View.VISIBLE);
            }
        });
        mScanAnim.start();
    }

    private void stopScanAnimator() {
        // Cancelling keeps the reference. A later startScanAnimator cancels it again before
        // replacing it.
        if (null != mScanAnim) {
            mScanAnim.cancel();
        }
    }

    private void startScan() {
        // The scan view is shown and the result view hidden before scanning begins.
        mScanView.setVisibility(View.VISIBLE);
        mScanResultView.setVisibility(View.INVISIBLE);
        // Posting waits for mScanView's layout pass, so the circle height is non-zero and the
        // animator and scan start together.
        mScanView.post(() -> {
            startScanAnimator();
            presenter.startScan();
        });
        // The delay is queued immediately, so the 1.5 seconds count from this call and not from
        // the posted start.
        mInnerHandler.sendEmptyMessageDelayed(DELAY_FINISH, DELAY);
        ReportDispatcher.getInstance().reportEventFlag("big_file", "scan_show", false);
    }

    // 扫描与延时都完成后展示结果，清理与延时都完成后结束清理动画
    @SuppressLint("HandlerLeak")
    public class ScanStatusHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each known code is ORed into mScanStatus. Unknown codes change nothing but still go
            // through the completion check below.
            int status = msg.what;
            switch (status) {
                case SCAN_FINISH:
                    mScanStatus |= status;
                    Logger.log("BigFile", "scan finish");
                    break;
                case DELAY_FINISH:
                    mScanStatus |= status;
                    Logger.log("BigFile", "delay finish");
                    break;
                case CLEAR_FINISH:
                    Logger.log("BigFile", "clear finish");
                    mScanStatus |= status;
                    break;
            }
            // The status must match exactly. For example, SCAN_FINISH gives 0x0010, then
            // DELAY_FINISH gives 0x0110, which equals SCAN_ALL_FINISH, so the list is shown.
            if (mScanStatus == SCAN_ALL_FINISH) {
                mScanStatus = 0;
                showScanResult();
            } else if (mScanStatus == CLEAR_ALL_FINISH) {
                mScanStatus = 0;
                mCleanerAnimView.releaseRenderer();
            }
        }
    }

    public void showScanResult() {
        // A null or empty category skips the list and opens the result screen directly.
        if (null == presenter.getCategory() || presenter.getCategory().size == 0) {
            showResult();
            return;
        }
        stopScanAnimator();
        mScanView.setVisibility(View.INVISIBLE);
        mScanResultView.setVisibility(View.VISIBLE);

        long size = 0;
        if (null == presenter.getCategory()) {
            return;
        }
        // Each top-level item is added under the root, and any TrashInfo list stored under
        // "subList" in its bundle goes one level below.
        ArrayList<TrashInfo> infos = presenter.getCategory().trashInfoList;
        TreeViewWrapper.TreeNode root = mTreeWrapper.getRootNode(true);
        for (TrashInfo info : infos) {
            TreeViewWrapper.TreeNode node = mTreeWrapper.addNode(info, root, true, false);
            final ArrayList<TrashInfo> subList = info.bundle.getParcelableArrayList("subList");
            if (null != subList) {
                for (TrashInfo sub : subList) {
                    mTreeWrapper.addNode(sub, node, true, false);
                }
            }
            // Only top-level sizes are summed, so children under subList add nothing to the header
            // total.
            size += info.size;
        }

        // splitSize returns the number at index 0 and the unit at index 1; they fill separate text
        // views.
        String[] sizeStr = SizeFormatter.splitSize(size);
        mTvSize.setText(sizeStr[0]);
        mTvUnit.setText(sizeStr[1]);
        mTreeView.setEnabled(true);
        mTreeView.setVisibility(View.VISIBLE);
        mTreeWrapper.refreshTree();
        mAdapter.notifyDataChanged();
        updateCheckedSize();
    }

    @Override
    public void refreshProfessionalItem() {

    }

    private void showClearResult() {
        // Both timestamps are saved before moving to the result screen.
        SettingsStore.setLastBigFileScanTime(System.currentTimeMillis());
        SettingsStore.setLastCleanTime(System.currentTimeMillis());
        showResult();
    }

    private void startClearing() {
        // A fresh DELAY_FINISH is queued so the clearing phase also lasts at least 1.5 seconds.
        // The presenter's clearing later sends CLEAR_FINISH through onClearFinish.
        mInnerHandler.sendEmptyMessageDelayed(DELAY_FINISH, DELAY);
        startClearAnim();
        ReportDispatcher.getInstance().reportEventFlag("big_file", "clean_click_deleting_show", false);
        presenter.clearScanResult();
    }

    // 更新已勾选数据的大小
    private void updateCheckedSize() {
        // With nothing selected the label is plain and the button is disabled. Otherwise the
        // formatted size is appended in parentheses.
        long size = presenter.getTotalSelectedSize();
        if (size == 0) {
            mBtnClearing.setText(R.string.npt_clear);
        } else {
            String sizeStr = SizeFormatter.format(size);
            mBtnClearing.setText(getString(R.string.npt_clear) + "(" + sizeStr + ")");
        }
        mBtnClearing.setEnabled(size != 0);
    }

    private void startClearAnim() {
        // Only onStopped acts, and it leads to the result screen. The other animation callbacks
        // are empty.
        mCleanerAnimView.startAnimation(new AnimListener() {
            @Override
            public void onCleared() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(long total, long progress) {

            }

            @Override
            public void onStopped() {
                showClearResult();
            }

            @Override
            public void onStopping() {

            }
        }, -1L);
    }

    @Override
    public void showCleanResultView() {
        super.showCleanResultView();
    }

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    @Override
    public void refreshNativeAd() {

    }

    /**
     * The force flag is not read. The scan restarts after mScanCircle's next layout pass.
     */
    public void onPermissionGranted(boolean force) {
        mScanCircle.post(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        });
    }

    /**
     * Denial closes every activity tracked by ActivityTracker.
     */
    public void onPermissionRequestDenied(@NonNull List<String> permissions) {
        ActivityTracker.finishAll();
    }

}
