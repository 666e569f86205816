/*
 * Drives a video-file cleaning screen. On setup it starts a scan through the presenter and shows a
 * sweeping scan-ray animation, then fills a two-level tree of video categories and items that the
 * user can tick, and deletes the ticked videos after a confirmation dialog. An inner Handler joins
 * two events before moving on: a scan or clear completion reported by presenter callbacks, and a
 * fixed 1500 ms delay, tracked as bits in mStatus. Selection state lives in the presenter: each
 * check callback toggles it there, then refreshes the delete button and the adapter. Both paths
 * end in showResult, which opens the result page and finishes this activity shortly after.
 */
package com.talrobex.clean.lite.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import com.talrobex.clean.lite.mvp.presenter.VideoClearPresenter;
import com.talrobex.clean.lite.ui.adapter.VideoClearAdapter;
import com.talrobex.clean.lite.ui.base.BaseCleanActivity;
import com.talrobex.clean.lite.ui.dialog.ClearingConfirmDialog;
import com.talrobex.clean.lite.ui.dialog.FileDetailDialog;
import com.talrobex.clean.lite.ui.widget.common.list.TreeView;
import com.talrobex.clean.lite.ui.widget.common.list.TreeViewWrapper;
import com.talrobex.clean.lite.ui.widget.notification.CleanerAnimView;

import app.common.log.Logger;
import app.ads.manager.AdSceneKeys;
import app.video.model.VideoCategoryModel;
import app.video.model.VideoItemModel;
import app.clean.view.ClearScanListener;
import app.statistics.ReportDispatcher;
import app.statistics.ReportManager;
import app.util.SizeFormatter;
import app.util.ThreadUtil;
import app.util.SettingsStore;
import app.util.MediaUtils;
import app.monitor.ActivityTracker;
import app.clean.lite.core.ui.component.CleanLifecycleComponent;
import app.clean.lite.core.ui.component.NativeAdLifecycleComponent;
import cleaner.anim.gl.AnimListener;

import java.util.ArrayList;
import java.util.List;

public class VideoClearActivity extends BaseCleanActivity<VideoClearPresenter>
        implements ClearScanListener, VideoClearAdapter.OnItemCheckListener, VideoClearAdapter.OnVideoClickListener {
    /**
     * 扫描完成
     */
    public static final int SCAN_FINISH = 1 << 4;

    /**
     * 延迟完成
     */
    public static final int DELAY_FINISH = 1 << 8;

    /**
     * 清理完成
     */
    public static final int CLEAR_FINISH = 1 << 12;

    /**
     * Equals 272, meaning the scan has reported completion and the minimum delay has elapsed, in
     * either order.
     */
    public static final int SCAN_ALL_FINISH = SCAN_FINISH | DELAY_FINISH;

    /**
     * Equals 4352, meaning clearing has reported completion and the delay started in startClearing
     * has elapsed.
     */
    public static final int CLEAR_ALL_FINISH = CLEAR_FINISH | DELAY_FINISH;

    /**
     * Minimum time in milliseconds before a scan or clear result may be shown, even if the
     * presenter finishes sooner.
     */
    public static final long DELAY = 1500;

    public TreeView mTreeView;
    public ImageView mIvScanRay;
    public View mScanView;
    public CleanerAnimView mCleanerAnimView;
    // 扫描结果
    public View mScanResultView;
    // 动画节点
    public View mScanCircle;
    public TextView mTvSize;
    public TextView mTvUnit;
    public TreeViewWrapper mTreeWrapper;
    public TextView mBtnClearing;
    public VideoClearAdapter mAdapter;
    /**
     * Bit set of completion events received so far; it is reset to 0 as soon as a full combination
     * is reached, so the next phase starts from nothing.
     */
    public int mStatus = 0;
    /**
     * Set to null in onBackPressed and onDestroy after its queue is emptied; every sender in this
     * class checks for null, so completion events arriving after that are dropped.
     */
    public VideoClearHandler mInnerHandler = new VideoClearHandler();

    @SuppressLint("HandlerLeak")
    public class VideoClearHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only the three known bits are merged; any other message still runs the comparison
            // below but cannot change mStatus. For example, DELAY_FINISH arriving first gives 256,
            // which matches nothing; SCAN_FINISH then makes it 272 and the scan result is shown.
            final int what = msg.what;
            if (what == SCAN_FINISH || what == DELAY_FINISH || what == CLEAR_FINISH) {
                mStatus |= what;
            }
            // 扫描完成
            if (mStatus == SCAN_ALL_FINISH) {
                mStatus = 0;
                showScanResult();
            }
            else if (mStatus == CLEAR_ALL_FINISH) {
                mStatus = 0;
                showClearResult();
            }
        }
    }

    /**
     * Selected byte count captured when deletion starts, used for the summary text and size on the
     * result page.
     */
    public long clearSize = 0;
    public ObjectAnimator mScanAnim;
    public FileDetailDialog mFileDetailDialog;

    public ClearingConfirmDialog mClearingConfirmDialog;

    // 启动本页面 Intent
    public static Intent createIntent(Context context) {
        return new Intent(context, VideoClearActivity.class);
    }

    public void initCleanResultView() {
    }

    @Override
    public void refreshProfessionalItem() {

    }

    @Override
    public void refreshNativeAd() {

    }

    // 显示清理结果
    private void showClearResult() {
        SettingsStore.setLastShowVideoCleanTime(System.currentTimeMillis());
        this.showResult();
    }

    // 显示清理弹窗
    private void showClearingConfirmDialog() {
        // The dialog is created once and reused; its buttons and texts are set again on every
        // call, so the size shown is always the current selection.
        if (mClearingConfirmDialog == null) {
            mClearingConfirmDialog = new ClearingConfirmDialog(this);
        }
        // The cancel-labelled button only closes the dialog; the settings-labelled one is what
        // actually starts clearing.
        mClearingConfirmDialog.setPositiveButton(getString(R.string.cancel), v -> {
            ReportDispatcher.getInstance().reportEventFlag("video_clean", "clean_click_guide_close", false);
            mClearingConfirmDialog.dismiss();
        });
        mClearingConfirmDialog.setNegativeButton(getString(R.string.settings), v -> {
            ReportDispatcher.getInstance().reportEventFlag("video_clean", "clean_click_guide_clean", false);
            mClearingConfirmDialog.dismiss();
            this.startClearing();
        });
        String junkSize = SizeFormatter.format(presenter.getSelectedSize());
        mClearingConfirmDialog.setTitleText(junkSize);
        mClearingConfirmDialog.setMessageText(getString(R.string.notification_clearing_msg));
        mClearingConfirmDialog.show();
        ReportDispatcher.getInstance().reportEventFlag("video_clean", "clean_click_guide_show", false);
    }

    @Override
    public void showCleanResultView() {
        super.showCleanResultView();
    }

    /**
     * Starts this activity without any extra.
     */
    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    private void showResult() {
        ClearResultHeaderModel model = new ClearResultHeaderModel();
        // A fixed scene type and the captured clearSize describe this run on the result page; an
        // empty string is passed as the last argument.
        model.sceneType = 1011;
        model.titleResId = R.string.video_file_clean;
        model.summary = getString(R.string.Video_optimized, SizeFormatter.format(clearSize));
        model.sizeBytes = clearSize;
        CleanResultActivity.start(this, model, "");
        // Finishing is deferred 300 ms, so the result activity is launched before this one closes.
        ThreadUtil.runOnMainThreadDelayed(this::finish, 300);
    }

    private void startClearAnim() {
        // The animation view's onStopped also leads to showClearResult, separately from the
        // handler path that waits for CLEAR_FINISH plus the delay.
        mCleanerAnimView.startAnimation(new AnimListener() {
            @Override
            public void onStopping() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(final long progress, final long size) {
            }

            @Override
            public void onStopped() {
                Logger.log("VideoClearTAGTAG", "onStopped");
                showClearResult();
            }

            @Override
            public void onCleared() {

            }
        }, -1);
    }

    // 开始清理
    private void startClearing() {
        // 清理的动画
        startClearAnim();
        // Read before clearSelected is called, so the size reflects what was ticked when the user
        // confirmed.
        clearSize = presenter.getSelectedSize();
        presenter.clearSelected();
        // 上报
        ReportDispatcher.getInstance().reportEventFlag("video_clean", "clean_click_deleting", false);
        // 延迟的 handler
        if (mInnerHandler != null) {
            // Starts the delay half of the CLEAR_ALL_FINISH pair; the other half comes from
            // onClearFinish.
            mInnerHandler.sendEmptyMessageDelayed(DELAY_FINISH, DELAY);
        }
    }

    private void startScan() {
        // Shows the scanning view and hides the result area until showScanResult swaps them.
        mScanView.setVisibility(View.VISIBLE);
        mScanResultView.setVisibility(View.INVISIBLE);
        // Posting defers the animator and the scan until the view has been through layout, so the
        // mScanCircle height read in startScanAnimator reflects its laid-out size rather than 0.
        mScanView.post(() -> {
            startScanAnimator();
            presenter.startScan();
        });
        if (mInnerHandler != null) {
            // The delay timer starts at once, in parallel with the posted scan, so the result
            // appears after whichever is longer: the scan or 1500 ms.
            mInnerHandler.sendEmptyMessageDelayed(DELAY_FINISH, DELAY);
        }
        ReportDispatcher.getInstance().reportEventFlag("video_clean", "scan_show", false);
    }

    private void startScanAnimator() {

        // Any earlier animator is cancelled first, so repeated scans never run two animators on
        // the same ray.
        if (mScanAnim != null) {
            mScanAnim.cancel();
            mScanAnim = null;
        }
        int h = mScanCircle.getHeight();
        // The ray moves down from its start by the circle's full height, then reverses with no
        // end, taking one second per leg.
        mScanAnim = ObjectAnimator.ofFloat(mIvScanRay, "translationY", 0, h);
        mScanAnim.setInterpolator(new LinearInterpolator());
        mScanAnim.setRepeatMode(ValueAnimator.REVERSE);
        mScanAnim.setRepeatCount(-1);
        mScanAnim.setDuration(1000);
        mScanAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Each time the direction reverses, the ray is turned by 180 degrees, for example
                // from 0 to 180 and back to 0, because the remainder keeps the angle within 0 to
                // 359.
                mIvScanRay.setRotation((mIvScanRay.getRotation() + 180) % 360);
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
        if (mScanAnim != null) {
            mScanAnim.cancel();
        }
    }

    // 更新选中的大小
    private void updateCheckedSize() {
        long selectedSize = presenter.getSelectedSize();
        // 设置清理的文本文件
        if (selectedSize == 0) {
            mBtnClearing.setText(R.string.delete);
        }
        else {
            String junkSize = SizeFormatter.format(selectedSize);
            mBtnClearing.setText(getString(R.string.delete) + "(" + junkSize + ")");
        }
        mBtnClearing.setEnabled(selectedSize != 0);
    }

    @Override
    public void onBackPressed() {
        // Leaving while the clearing animation runs stops it, drops the view reference and
        // detaches the presenter's view.
        if (mCleanerAnimView != null && mCleanerAnimView.isRunning()) {
            Logger.log("VideoClearTAGTAG", "onBackPressed");
            ReportDispatcher.getInstance().reportEventFlag("video_clean", "clean_click_deleting_back", false);
            mCleanerAnimView.restartAnimation();
            mCleanerAnimView.stopAnimation();
            mCleanerAnimView = null;
            presenter.onViewDetached();
        }
        // The back event is reported only when no scan is in progress.
        if (!presenter.isScanning()) {
            ReportDispatcher.getInstance().reportEventFlag("video_clean", "clean_back", false);
        }
        if (mInnerHandler != null) {
            // Pending delayed messages are removed and the handler is nulled, so no result screen
            // opens after leaving.
            mInnerHandler.removeCallbacksAndMessages(null);
            mInnerHandler = null;
        }
        presenter.release();
        super.onBackPressed();
    }

    @Override
    public void onCategoryChecked(boolean checked, VideoCategoryModel group) {
        // The presenter owns the selection; the button and the list are refreshed afterwards from
        // its state.
        presenter.toggleCategory(group);
        updateCheckedSize();
        mAdapter.notifyDataChanged();
    }

    @Override
    public void onClearFinish() {
        // Marks the clear half of CLEAR_ALL_FINISH; the result appears only once the delay bit has
        // also arrived.
        if (mInnerHandler != null) {
            // 当前handler 为清理完成
            mInnerHandler.sendEmptyMessage(CLEAR_FINISH);
        }
    }

    @Override
    public void onDestroy() {
        if (mInnerHandler != null) {
            mInnerHandler.removeCallbacksAndMessages(null);
            mInnerHandler = null;
        }
        // The scan animator repeats with no end, so it is cancelled here to keep it from outliving
        // the activity.
        stopScanAnimator();

        super.onDestroy();
    }

    @Override
    public void onItemChecked(boolean checked, VideoItemModel model, VideoCategoryModel group) {
        presenter.toggleItem(model, group);
        updateCheckedSize();
        mAdapter.notifyDataChanged();
    }

    /**
     * Schedules a scan after the circle view's next layout pass; onScreenInit also calls startScan
     * directly.
     */
    public void onPermissionGranted(boolean isAllPermissionGranted) {
        // 获取到权限
        // 开始扫描
        mScanCircle.post(this::startScan);
    }

    /**
     * Denial closes every activity tracked by ActivityTracker, not just this screen.
     */
    public void onPermissionRequestDenied(@NonNull List<String> deniedPermissionList) {
        // 退出 App
        ActivityTracker.finishAll();
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        // Two lifecycle components are attached with video-specific ad scene keys.
        this.addLifecycleComponent(new CleanLifecycleComponent(this, AdSceneKeys.insertVideo));
        this.addLifecycleComponent(new NativeAdLifecycleComponent(this, AdSceneKeys.nativeVideo));
    }

    @Override
    public void onScanFinish() {
        if (mInnerHandler != null) {
            // Sends the scan half of SCAN_ALL_FINISH through the handler, so mStatus is only
            // changed from the handler's queue.
            Message.obtain(mInnerHandler, SCAN_FINISH).sendToTarget();
        }
    }

    @Override
    public void onScreenInit(View rootView, @Nullable Bundle savedInstanceState, @Nullable Bundle extraData) {
        this.initToolbar(true, this.getString(R.string.video_file_clean));
        mTreeView = findViewById(R.id.root_list);
        mIvScanRay = findViewById(R.id.iv_ray);
        mScanView = findViewById(R.id.scan_tip_root);
        mCleanerAnimView = findViewById(R.id.clean_view);
        mScanResultView = findViewById(R.id.scan_root);
        mScanCircle = findViewById(R.id.scanning_view_1);
        mTvSize = findViewById(R.id.tv_size);
        mTvUnit = findViewById(R.id.tv_size_unit);
        // This scan area is hidden from the start, and nothing in this class shows it again.
        findViewById(R.id.scan_root_1).setVisibility(View.INVISIBLE);

        mBtnClearing = findViewById(R.id.btn_clearing_permit);
        mBtnClearing.setOnClickListener(v -> {
            this.showClearingConfirmDialog();
            ReportDispatcher.getInstance().reportEventFlag("video_clean", "clean_click", false);
        });
        // init tree list ui
        mAdapter = new VideoClearAdapter(this);
        mAdapter.setCheckListener(this);
        mAdapter.setVideoClickListener(this);
        mTreeWrapper = new TreeViewWrapper(this);
        mTreeWrapper.setTreeView(mTreeView);
        // Depth 2 matches the two levels built in showScanResult: categories under the root and
        // videos under each category.
        mTreeWrapper.setMaxDepth(2);
        mTreeWrapper.setAdapter(mAdapter);

        // 开始扫描
        startScan();
        ReportManager.getInstance().reportAppOpen(ReportManager.videoFileEvent);
    }

    @Override
    public void onVideoClick(VideoItemModel model, VideoCategoryModel group) {

        // Reused like the confirmation dialog; its texts and buttons are reset for the clicked
        // video each time.
        if (mFileDetailDialog == null) {
            mFileDetailDialog = new FileDetailDialog(this);
        }
        mFileDetailDialog.setTitle(model.getTitle());
        mFileDetailDialog.setSubtitle(model.getPlayPath());
        mFileDetailDialog.setMessage(SizeFormatter.format(model.getSize()));
        mFileDetailDialog.setCancelButton(this.getString(R.string.cancel), v -> {
            ReportDispatcher.getInstance().reportEventFlag("video_clean", "video_close", false);
            mFileDetailDialog.dismiss();
        });
        mFileDetailDialog.setConfirmButton(this.getString(2131755336), v -> {
            ReportDispatcher.getInstance().reportEventFlag("video_clean", "video_open", false);
            MediaUtils.openVideo(model.getPlayPath());
            mFileDetailDialog.dismiss();
        });
        mFileDetailDialog.show();
        ReportDispatcher.getInstance().reportEventFlag("video_clean", "video_show", false);
    }

    public void showScanResult() {
        // With no categories there is nothing to pick, so the list is skipped and the result page
        // opens at once, using clearSize as it stands.
        if (presenter.getCategoryList() == null || presenter.getCategoryList().isEmpty()) {
            this.showResult();
            return;
        }

        stopScanAnimator();
        mScanView.setVisibility(View.INVISIBLE);
        mScanResultView.setVisibility(View.VISIBLE);
        if (presenter.getCategoryList() == null) {
            return;
        }
        // Copies the presenter's list, so tree building iterates over its own snapshot.
        List<VideoCategoryModel> nodes = new ArrayList<>(presenter.getCategoryList());

        TreeViewWrapper.TreeNode root = mTreeWrapper.getRootNode(true);
        for (int i = 0, nodesSize = nodes.size(); i < nodesSize; i++) {
            final VideoCategoryModel group = nodes.get(i);
            // Category nodes go under the root and each video goes under its category; a category
            // with a null item list becomes an empty node.
            TreeViewWrapper.TreeNode groupNode = mTreeWrapper.addNode(group, root, true, false);
            List<VideoItemModel> items = group.items;
            if (items != null) {
                for (int j = 0; j < items.size(); j++) {
                    VideoItemModel item = items.get(j);
                    mTreeWrapper.addNode(item, groupNode, true, false);
                }
            }
        }

        // formatParts returns the number and the unit separately, and they are shown in two text
        // views.
        String[] junkSize = SizeFormatter.formatParts(presenter.getTotalSize());
        mTvSize.setText(junkSize[0]);
        mTvUnit.setText(junkSize[1]);

        mTreeView.setEnabled(true);
        mTreeView.setVisibility(View.VISIBLE);
        mTreeWrapper.refreshTree();
        mAdapter.notifyDataChanged();
        updateCheckedSize();
    }

    @Override
    public VideoClearPresenter createPresenter() {
        return new VideoClearPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_clear;
    }

    @Override
    public String[] getReceiverActions() {
        // No broadcast actions are supplied for this screen.
        return new String[0];
    }

    @Override
    public int getResultType() {
        return 7;
    }

    @Override
    public String getReportCleanType() {
        return null;
    }

}
