/*
 * Runs the duplicate-file screen: a scan with an animated ray, a tree of duplicate groups the user
 * can sort and select, and a clear step that ends on a separate result screen. The presenter does
 * the scanning, sorting, selecting and deleting, and calls back through ScanResultView.
 * resetScanResult builds the tree, and refreshView redraws it along with the size labels and the
 * clear button. After clearing, ActivityHandler merges two signals as bit flags in mStatus: a
 * fixed delay and the presenter's clear-finish message. The clear animation stopping also leads to
 * showResult, which schedules showCleanResultView to open the result activity and finish this one.
 */
package com.talrobex.clean.lite.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.PopupWindowCompat;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.model.result.CleanResultHeaderItemModel;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;
import com.talrobex.clean.lite.ui.base.BaseCleanActivity;
import com.talrobex.clean.lite.ui.dialog.ClearingConfirmDialog;
import com.talrobex.clean.lite.ui.dialog.CommonPromptDialog;
import com.talrobex.clean.lite.ui.dialog.FileDetailDialog;
import com.talrobex.clean.lite.ui.dialog.OrderPopupWindow;
import com.talrobex.clean.lite.ui.widget.common.list.TreeView;
import com.talrobex.clean.lite.ui.widget.common.list.TreeViewWrapper;
import com.talrobex.clean.lite.ui.widget.notification.CleanerAnimView;

import app.feature.view.ScanResultView;
import app.clean.presenter.DuplicateFilePresenter;
import app.ads.manager.AdSceneKeys;
import app.clean.result.ResultItemHolder;
import app.util.ConsentUtil;
import app.util.SizeFormatter;
import app.util.ThreadUtil;
import app.util.ToastUtil;
import app.util.SettingsStore;
import app.statistics.ReportDispatcher;
import app.statistics.ReportManager;
import app.zallatia.model.DuplicateFileGroupModel;
import app.zallatia.model.DuplicateFileItemModel;
import ui.clean.adapter.DuplicateFileAdapter;
import app.clean.lite.core.ui.component.CleanLifecycleComponent;
import app.clean.lite.core.ui.component.NativeAdLifecycleComponent;
import app.file.FileOpenUtils;
import cleaner.anim.gl.AnimListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DuplicateFileCleanActivity extends BaseCleanActivity<DuplicateFilePresenter> implements ScanResultView, TreeViewWrapper.PinnedHeaderListener {

    /**
     * Minimum time in milliseconds between starting a clear and showing its result, because the
     * result waits for the DELAY_FINISH message sent after this delay.
     */
    public static final long     DELAY            = 1500;
    public static final int      CLEAR_FINISH     = 0x1000;
    /**
     * Equals CLEAR_FINISH | DELAY_FINISH (0x1000 | 0x100 = 0x1100), so mStatus reaches it only
     * once both flags have been merged in.
     */
    public static final int      CLEAR_ALL_FINISH = 0x1100;
    public static final int      DELAY_FINISH     = 0x100;
    public static final long SCAN_DELAY = 1500;
    /**
     * Bit set of the finish flags received so far in the current clear; startClearingInternal
     * resets it to 0 and handleClearMessage resets it after acting on it.
     */
    public int mStatus = 0;
    public TextView mTvScanningFile;
    public TextView mTvAllSize;
    public TextView mTvSizeUnit;
    public TextView mTvSort;
    public TextView mTvMarkAll;
    public Button mBtnClearing;
    public View mScanResultView;
    public View mScanView;

    public ImageView mIvScanBorder;
    public ImageView mIvScanRay;
    public TreeView mTreeView;
    public TreeViewWrapper mTreeWrapper;
    public DuplicateFileAdapter mAdapter;
    public CleanerAnimView mCleanerAnimView;
    public OrderPopupWindow mSortPopupWindow;
    public ClearingConfirmDialog mClearingConfirmDialog;
    /**
     * Created during construction on the main thread, so its messages and posted runnables run on
     * the main looper.
     */
    public ActivityHandler mInnerHandler = new ActivityHandler(this);
    public FileDetailDialog mFileDetailDialog;
    public ObjectAnimator mScanAnim;
    public CommonPromptDialog mExitDialog;

    /**
     * Stores the origin tag under "intent_key_from"; start() is the same intent passed straight to
     * startActivity.
     */
    public static Intent createIntent(Context context, String from) {
        Intent intent = new Intent(context, DuplicateFileCleanActivity.class);
        intent.putExtra("intent_key_from", from);
        return intent;
    }

    public static void start(Context context, String from) {
        Intent intent = createIntent(context, from);
        context.startActivity(intent);
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        // Registers two lifecycle components, each keyed by the ad scene constant for this screen.
        addLifecycleComponent(new CleanLifecycleComponent(this, AdSceneKeys.insertDuplicateFile));
        addLifecycleComponent(new NativeAdLifecycleComponent(this, AdSceneKeys.nativeDuplicateFile));
    }

    @Override
    public void onScreenInit(View rootView, @Nullable Bundle extras, @Nullable Bundle savedInstanceState) {
        initToolbar(true, getString(R.string.duplicate_file));
        mTvScanningFile = findViewById(R.id.tv_scanning_file);
        mTvAllSize = findViewById(R.id.tv_all_size);
        mTvSizeUnit = findViewById(R.id.tv_size_unit);
        mTvSort = findViewById(R.id.tv_sort);
        mTvMarkAll = findViewById(R.id.tv_mark_all);
        mBtnClearing = findViewById(R.id.btn_clear);
        mScanResultView = findViewById(R.id.scan_result_content);
        mScanView = findViewById(R.id.ll_content);
        mIvScanBorder = findViewById(R.id.iv_scan_border);
        mIvScanRay = findViewById(R.id.iv_scan_ray);
        mCleanerAnimView = findViewById(R.id.clear_anim);
        mTvSort.setOnClickListener(v -> showOrderPopupWindow());
        int sameFileOrder = SettingsStore.getSameFileOrder();
        // A stored order of 1 means sort by time, and any other value means sort by size;
        // onScanFinish applies the same rule when it sorts the results.
        mTvSort.setText((sameFileOrder == 1) ? R.string.time_sort : R.string.size_sort);
        mTvMarkAll.setOnClickListener(v -> {
            // The toggle's selected state is the source of truth: it flips first, and then the
            // presenter selects or clears every file to match.
            boolean newState = !mTvMarkAll.isSelected();
            mTvMarkAll.setSelected(newState);
            smartChecked(newState);
        });
        mBtnClearing.setOnClickListener(v -> {
            // Counts every item, then splits the file-selected ones by whether they are checked,
            // and reports them as "all/selected/unselected". For example, 10 items with 3 selected
            // and checked and 2 selected but unchecked report "10/3/2".
            List<DuplicateFileGroupModel> groups = presenter.getGroups();
            int all = 0;
            int selected = 0;
            int unselected = 0;
            for (DuplicateFileGroupModel groupModel : groups) {
                for (DuplicateFileItemModel item : groupModel.items) {
                    all++;
                    if (item.isFileSelected()) {
                        if (item.isChecked()) {
                            selected++;
                        } else {
                            unselected++;
                        }
                    }
                }
            }
            String extraFlag = all + "/" + selected + "/" + unselected;
            ReportDispatcher.getInstance().reportEventWithExtraFlag("duplicate_file", "clean_click", extraFlag, false);
            extraFlag = mTvMarkAll.isSelected() ? "checked" : "unchecked";
            ReportDispatcher.getInstance().reportEventWithExtraFlag("duplicate_file", "smart_select_click", extraFlag, false);
            showClearingConfirmDialog();
        });
        mTreeView = findViewById(R.id.tree_view);
        mTreeWrapper = new TreeViewWrapper(this);
        mTreeWrapper.setTreeView(mTreeView);
        // Two levels: group nodes under the root, and file nodes under each group.
        mTreeWrapper.setMaxDepth(2);
        mAdapter = new DuplicateFileAdapter(this);
        mAdapter.setListener(this::showFileDetailDialog);
        mTreeWrapper.setAdapter(mAdapter);
        mTreeWrapper.setHeaderUpdateListener(this);
        // Posted so that it runs after layout, when mIvScanBorder has a height for the ray
        // animation to travel. The DELAY_FINISH sent here only sets a bit in mStatus;
        // startClearingInternal clears it before a clear begins.
        mIvScanBorder.post(() -> {
            // The scan starts here only: a second start could rebuild the list on top of the first.
            startScanAnim();
            presenter.startScan();
            mInnerHandler.sendMessageDelayed(mInnerHandler.obtainMessage(DELAY_FINISH), SCAN_DELAY);
        });
        ReportDispatcher.getInstance().reportEventFlag("duplicate_file", "scan_show", false);
        ReportManager.getInstance().reportAppOpen(ReportManager.duplicateFileEvent);
    }

    private void showOrderPopupWindow() {
        // Created once and reused. The selection listener maps type 1 to time and any other type
        // to size, and order 1 to "desc" and any other order to "asc". It then re-sorts through
        // the presenter and updates the label.
        if (mSortPopupWindow == null) {
            mSortPopupWindow = new OrderPopupWindow(this);
            mSortPopupWindow.setSelectionListener((type, order) -> {
                String key = (type == 1) ? "sort_time" : "sort_size";
                String value = (order == 1) ? "desc" : "asc";
                ReportDispatcher.getInstance().reportEventWithExtraFlag("duplicate_file", key, value, false);
                presenter.sortResults(type, order, false);
                mTvSort.setText((type == 1) ? R.string.time_sort : R.string.size_sort);
            });
            mSortPopupWindow.setFocusable(true);
            mSortPopupWindow.setOutsideTouchable(true);
            // A non-null background is set alongside outside-touchable, which lets touches outside
            // the popup dismiss it.
            mSortPopupWindow.setBackgroundDrawable(new ColorDrawable());
        }
        PopupWindowCompat.showAsDropDown(mSortPopupWindow, findViewById(R.id.tv_sort), 0, 0, 0);
    }

    private void showClearingConfirmDialog() {
        // The dialog is reused, but its buttons and title are bound again on every call so that
        // the title shows the current selected size. The button labelled cancel only dismisses,
        // and the one labelled start clean begins clearing.
        if (mClearingConfirmDialog == null) {
            mClearingConfirmDialog = new ClearingConfirmDialog(this);
        }
        mClearingConfirmDialog.setPositiveButton(getString(R.string.cancel), v -> {
            ReportDispatcher.getInstance().reportEventFlag("duplicate_file", "clean_click_guide_close", false);
            mClearingConfirmDialog.dismiss();
        });
        mClearingConfirmDialog.setNegativeButton(getString(R.string.start_clean), v -> {
            ReportDispatcher.getInstance().reportEventFlag("duplicate_file", "clean_click_guide_clean", false);
            mClearingConfirmDialog.dismiss();
            startClearingInternal();
        });
        String size = SizeFormatter.format(presenter.getSelectedSize());
        mClearingConfirmDialog.setTitleText(size);
        mClearingConfirmDialog.setMessageText(getString(R.string.clear_duplicate_list));
        mClearingConfirmDialog.show();
        ReportDispatcher.getInstance().reportEventFlag("duplicate_file", "clean_click_guide_show", false);
    }

    /**
     * The order matters. Any DELAY_FINISH still pending from the scan is removed and mStatus is
     * zeroed, so that a flag left over from scanning can't pair with CLEAR_FINISH and show the
     * result early. Only then does deletion start, and a fresh delay is scheduled, so the result
     * appears no sooner than DELAY after the clear begins.
     */
    private void startClearingInternal() {
        showClearingDialog();
        mInnerHandler.removeMessages(DELAY_FINISH);
        mStatus = 0;
        presenter.clearSelected();
        mInnerHandler.sendEmptyMessageDelayed(DELAY_FINISH, DELAY);
    }

    private void showClearingDialog() {
        // The view is null after a back press cancelled a clear, and then no animation is started.
        if (mCleanerAnimView == null) {
            return;
        }
        mCleanerAnimView.startAnimation(new AnimListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onCleared() {
            }

            @Override
            public void onProgress(long duration, long progress) {
            }

            @Override
            public void onStopping() {
            }

            @Override
            public void onStopped() {
                // When the animation stops it also leads to the result, independently of the
                // mStatus flags. showResult's guard stops a second result screen if the flags
                // already opened one.
                showClearResult();
            }
        }, -1);
    }

    /**
     * Selects or deselects every file through the presenter. The hint toast appears only when
     * selecting and when the selection then holds more than 0 bytes.
     */
    private void smartChecked(boolean isSelect) {
        presenter.selectAll(isSelect);
        if (isSelect && presenter.getSelectedSize() > 0) {
            ToastUtil.showToastFromRes(R.string.clear_the_highlighted_files);
        }
    }

    @Override
    public DuplicateFilePresenter createPresenter() {
        return new DuplicateFilePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_duplicate_file_clear;
    }

    public void initCleanResultView() {

    }

    @Override
    public void refreshNativeAd() {

    }

    @Override
    public void refreshProfessionalItem() {

    }

    @Override
    public String getReportCleanType() {
        return null;
    }

    @Override
    public String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    public void onScanProgress(int current, int max, String path) {
        // Only the path is shown; the current and max counts are not used here.
        mTvScanningFile.setText(path);
    }

    @Override
    public void onScanFinish(int foundCount) {
        // Sorts by the stored order (1 for time, otherwise 0 for size) with order 1, which the
        // sort popup reports as "desc". It then turns the select-all toggle on and selects every
        // file.
        presenter.sortResults((SettingsStore.getSameFileOrder() == 1) ? 1 : 0, 1, false);
        mTvMarkAll.setSelected(true);
        smartChecked(true);
        if (SettingsStore.isSmartCheckDuplicateFile()) {
            mTvMarkAll.setSelected(true);
            smartChecked(true);
        }
    }

    @Override
    public void resetScanResult(List<DuplicateFileItemModel> unknownItems, List<DuplicateFileGroupModel> groups, boolean smartCheck) {
        // When there are no groups the result screen opens at once, even if unknownItems holds
        // files, because the tree is never built.
        if (groups.isEmpty()) {
            showResult();
            return;
        }
        // The ungrouped files get a node of their own under the root, and that node's data is the
        // list itself. updatePinnedHeader recognises such a node by its ArrayList data. Every file
        // node, both in this list and in each group, is added locked.
        TreeViewWrapper.TreeNode root = mTreeWrapper.getRootNode(true);
        if (unknownItems.size() > 0) {
            TreeViewWrapper.TreeNode unknownNode = mTreeWrapper.addNode(unknownItems, root, true, smartCheck);
            for (DuplicateFileItemModel modelItem : unknownItems) {
                mTreeWrapper.addNode(modelItem, unknownNode, true).setLocked(true);
            }
        }
        for (DuplicateFileGroupModel model : groups) {
            TreeViewWrapper.TreeNode groupNode = mTreeWrapper.addNode(model, root, true, true);
            for (DuplicateFileItemModel modelItem : model.items) {
                mTreeWrapper.addNode(modelItem, groupNode, true).setLocked(true);
            }
        }
        // The result list replaces the scan view only once the tree has been filled.
        mScanResultView.setVisibility(View.VISIBLE);
        mScanView.setVisibility(View.INVISIBLE);
        ReportDispatcher.getInstance().reportEventFlag("duplicate_file", "clean_show", false);
        refreshView();
    }

    /**
     * With 0 bytes selected the button reads plain clear and is disabled. Otherwise it reads the
     * clear label followed by the formatted size in parentheses and is enabled.
     */
    public void updateCheckedSize() {
        long checkedSize = presenter.getSelectedSize();
        if (checkedSize == 0) {
            mBtnClearing.setText(R.string.clear);
        } else {
            String sizeStr = SizeFormatter.format(checkedSize);
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.clear));
            sb.append("(");
            sb.append(sizeStr);
            sb.append(")");
            mBtnClearing.setText(sb.toString());
        }
        mBtnClearing.setEnabled(checkedSize != 0);
    }

    @Override
    public void refreshView() {
        // Rebuilds the tree and redraws the list. The total is split into a number part and a unit
        // part for the two labels. Stopping the scan animation here ends it whenever results are
        // shown.
        mTreeWrapper.refreshTree();
        mTreeView.setEnabled(true);
        mTreeView.setVisibility(View.VISIBLE);
        mAdapter.notifyDataChanged();
        String[] sizeArr = SizeFormatter.formatParts(presenter.getTotalSize());
        mTvAllSize.setText(sizeArr[0]);
        mTvSizeUnit.setText(sizeArr[1]);
        stopScanAnim();
        updateCheckedSize();
    }

    @Override
    public void onClearFinish() {
        // Passes the flag through the handler, so handleClearMessage merges it on the main looper
        // whatever thread calls this.
        mInnerHandler.sendEmptyMessage(CLEAR_FINISH);
    }

    // The result is shown only after both the delay and the clear-finish flags have arrived.
    private void handleClearMessage(int what) {
        // Ignored once the activity is finishing. Repeated flags are harmless because OR-ing the
        // same bit again does not change mStatus. For example, 0 | 0x100 = 0x100, then 0x100 |
        // 0x1000 = 0x1100, which matches CLEAR_ALL_FINISH.
        if (isFinishing()) {
            return;
        }
        int now = mStatus | what;
        mStatus = now;
        if (now == CLEAR_ALL_FINISH) {
            mStatus = 0;
            showClearResult();
        }
    }

    private void showClearResult() {
        // Records the time of this clear before scheduling the result screen.
        SettingsStore.setLastCleanDuplicateFileTime(System.currentTimeMillis());
        showResult();
    }

    @Override
    public void showCleanResultView() {
        super.showCleanResultView();
        // Does nothing beyond the superclass call when there is no presenter. Otherwise it copies
        // the title and total size from the presenter's result header into the model, opens
        // CleanResultActivity, and 300 ms later releases a running clear renderer and finishes
        // this activity.
        if (presenter != null) {
            ResultItemHolder itemHolder = presenter.buildResultHeader();
            ClearResultHeaderModel model = new ClearResultHeaderModel();
            model.sceneType = 1013;
            model.titleResId = R.string.duplicate_file;
            model.summary = ((CleanResultHeaderItemModel)itemHolder.item).title;
            model.sizeBytes = ((CleanResultHeaderItemModel)itemHolder.item).totalSize;
            CleanResultActivity.start(this, model, mFrom);
            ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCleanerAnimView != null) {
                        if (mCleanerAnimView.isRunning()) {
                            mCleanerAnimView.releaseRenderer();
                        }
                    }
                    finish();
                }
            }, 300);
        }
    }

    private void showResult() {
        initCleanResultView();
        // The result screen opens after 300 ms, and only if the activity is not finishing or
        // destroyed by then: the clear animation stopping after the result opened calls this again.
        mInnerHandler.postDelayed(() -> {
            if (isActivityDestroyed() || isFinishing()) {
                return;
            }
            showCleanResultView();
        }, 300L);
    }

    @Override
    public int getResultType() {
        return 16;
    }

    /**
     * The dialog is reused, and its text and buttons are bound again for the tapped item. Open
     * joins the directory path and the filename with the platform separator.
     */
    private void showFileDetailDialog(DuplicateFileItemModel item) {

        if (mFileDetailDialog == null) {
            mFileDetailDialog = new FileDetailDialog(this);
        }
        mFileDetailDialog.setTitle(item.getFileInfo().filename);
        mFileDetailDialog.setSubtitle(item.getFileInfo().path);
        mFileDetailDialog.setMessage(SizeFormatter.format(item.getFileInfo().size));
        mFileDetailDialog.setCancelButton(getString(R.string.cancel), v -> {
            mFileDetailDialog.dismiss();
            ReportDispatcher.getInstance().reportEventFlag("duplicate_file", "file_popup_close", false);
        });
        mFileDetailDialog.setConfirmButton(getString(R.string.open), v -> {
            FileOpenUtils.openFile(this, item.getFileInfo().path + File.separator + item.getFileInfo().filename);
            ReportDispatcher.getInstance().reportEventFlag("duplicate_file", "file_popup_open", false);
            mFileDetailDialog.dismiss();
        });
        mFileDetailDialog.show();
        ReportDispatcher.getInstance().reportEventFlag("duplicate_file", "file_popup_show", false);
    }

    private void startScanAnim() {
        // Any earlier animator is cancelled first, so only one drives the ray.
        if (mScanAnim != null) {
            mScanAnim.cancel();
            mScanAnim = null;
        }
        // The ray moves from 0 to the border's height and back, at 1000 ms per pass, without end.
        // It relies on running after layout, since a height of 0 would give no movement.
        int height = mIvScanBorder.getHeight();
        mScanAnim = ObjectAnimator.ofFloat(mIvScanRay, "translationY", 0f, height);
        mScanAnim.setInterpolator(new LinearInterpolator());
        mScanAnim.setRepeatMode(ValueAnimator.REVERSE);
        mScanAnim.setRepeatCount(ValueAnimator.INFINITE);
        mScanAnim.setDuration(1000);
        mScanAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIvScanRay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Each reversal turns the ray half a turn; the % 360 keeps the angle within 0 to
                // 359.
                mIvScanRay.setRotation((mIvScanRay.getRotation() + 180) % 360);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        mScanAnim.start();
    }

    private void stopScanAnim() {
        // Cancels but keeps the reference; startScanAnim replaces it on the next start.
        if (mScanAnim != null) {
            mScanAnim.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // The scan animator repeats without end, so it is cancelled before the activity goes away.
        stopScanAnim();
        super.onDestroy();
    }

    private void showScanningExitConfirmDialog() {

        // Not cancelable by back or by an outside touch, so one of the two buttons has to close
        // it. Wait starts this activity again with an intent that carries no origin extra. Stop
        // opens MainActivity when the screen came from a notification, and otherwise finishes.
        CommonPromptDialog.Builder builder = new CommonPromptDialog.Builder(this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setMessage(getString(R.string.scanning_exit_desc));
        builder.setTitle(getString(R.string.duplicate_file));
        builder.setPositiveButton(getString(R.string.wait), (dialog, which) -> {
            ReportDispatcher.getInstance().reportEventFlag("duplicate_file", "scan_popup_confirm_click", false);
            mExitDialog.dismiss();
            Intent intent = new Intent(DuplicateFileCleanActivity.this, DuplicateFileCleanActivity.class);
            startActivity(intent);
        });
        builder.setNegativeButton(getString(R.string.stop), (dialog, which) -> {
            ReportDispatcher.getInstance().reportEventFlag("duplicate_file", "scan_popup_cancel_click", false);
            mExitDialog.dismiss();
            if (isFromNotification()) {
                Intent intent = MainActivity.createIntent(this, mFrom);
                startActivity(intent);
            } else {
                finish();
            }
        });
        mExitDialog = builder.create();
        mExitDialog.show();
        ReportDispatcher.getInstance().reportEventFlag("duplicate_file", "scan_popup_show", false);
    }

    @Override
    public void onBackPressed() {
        // Three cases. While scanning, back asks for confirmation. While the clear animation runs,
        // back stops it, drops the view so showClearingDialog won't restart it, cancels the
        // presenter's clear and finishes. In any other state, back goes through normal back
        // handling.
        if (presenter.isScanning()) {
            ReportDispatcher.getInstance().reportEventFlag("duplicate_file", "scan_back", false);
            showScanningExitConfirmDialog();
        } else if (mCleanerAnimView != null && mCleanerAnimView.isRunning()) {
            ReportDispatcher.getInstance().reportEventFlag("duplicate_file", "clean_click_deleting_back", false);
            mCleanerAnimView.restartAnimation();
            mCleanerAnimView.stopAnimation();
            mCleanerAnimView = null;
            presenter.cancelClear();
            finish();
        } else {
            ReportDispatcher.getInstance().reportEventFlag("duplicate_file", "clean_back", false);
            super.onBackPressed();
        }
    }

    @Override
    public View getPinnedHeader() {
        View view;
        // The layout variant depends on consent. In both variants the icon and size are shown and
        // the title key is hidden, and the header starts invisible.
        if (ConsentUtil.isConsentGiven()) {
            view = View.inflate(this, R.layout.item_duplicate_file_header_pro, null);
        } else {
            view = View.inflate(this, R.layout.item_duplicate_file_header, null);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.item_icon).setVisibility(View.VISIBLE);
        view.findViewById(R.id.item_title_key).setVisibility(View.GONE);
        view.findViewById(R.id.item_size).setVisibility(View.VISIBLE);
        view.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void updatePinnedHeader(View pinnedHeader, int firstVisibleViewPosition) {
        // A position of -1 means there is no visible row to mirror.
        if (firstVisibleViewPosition == -1) {
            return;
        }
        TreeViewWrapper.TreeNode node = (TreeViewWrapper.TreeNode)mAdapter.getItem(firstVisibleViewPosition);
        Object data = node.getData();
        TextView title = pinnedHeader.findViewById(R.id.item_title);
        TextView size = pinnedHeader.findViewById(R.id.item_size);
        ImageView indicator = pinnedHeader.findViewById(R.id.item_icon);
        // The indicator follows the expansion state of the node at the first visible position.
        indicator.setImageResource(node.isExpanded() ? R.drawable.icon_indicator_expand : R.drawable.icon_indicator_collapse);
        if (data instanceof ArrayList) {
            ArrayList list = (ArrayList)data;
            long totalSize = 0;
            // The total of the ungrouped list is computed once and cached on the view.
            if (size.getTag() == null) {
                // For example, three files of 100, 200 and 300 bytes cache 600 and show the
                // other-group title followed by "(3)". Because later calls reuse the cached tag,
                // the sum is not recomputed.
                for (DuplicateFileItemModel item : (ArrayList<DuplicateFileItemModel>)list) {
                    totalSize += item.getFileInfo().size;
                }
                size.setTag(totalSize);
            } else {
                totalSize = (long)size.getTag();
            }
            title.setText(String.format(getString(R.string.other_group) + "(%d)", list.size()));
            size.setText(SizeFormatter.format(totalSize));
        } else if (data instanceof DuplicateFileGroupModel) {
            DuplicateFileGroupModel model = (DuplicateFileGroupModel)data;
            // A group is titled by its first item's filename, so each group needs at least one
            // item; an empty group would throw here.
            title.setText(model.items.get(0).getFileInfo().filename);
            size.setText(SizeFormatter.format(model.totalSize));
        }
    }

    /**
     * Holds the activity only weakly, so delayed messages still queued don't keep a destroyed
     * activity in memory. A message that arrives after the activity has been collected is dropped.
     */
    public static class ActivityHandler extends Handler {

        public WeakReference<DuplicateFileCleanActivity> activityRef;

        public ActivityHandler(DuplicateFileCleanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            DuplicateFileCleanActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleClearMessage(what);
        }
    }
}
