/*
 * Drives a duplicate-file scan and clear through the clean SDK's repeat-file clearer and keeps the
 * results as group models. startScan resets state and fetches the clearer when it is null. It
 * scans only when the clearer is neither scanning nor clearing. Found groups' MD5s feed the
 * progress count, and on finish each group becomes a DuplicateFileGroupModel while sizes are
 * summed. Selection lives on each item's file info and is read by getSelectedSize and
 * clearSelected. cancelClear and isScanning need startScan or onNewIntent to have set clearer
 * first.
 */
package app.clean.presenter;

import android.content.Intent;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.app.CleanLiteApplication;
import com.talrobex.clean.lite.model.result.CleanResultHeaderItemModel;
import com.qihoo.cleandroid.sdk.i.repeatfileclear.ICallbackRepeatFileClear;
import com.qihoo.cleandroid.sdk.i.repeatfileclear.ICallbackRepeatFileScan;
import com.qihoo.cleandroid.sdk.i.repeatfileclear.IRepeatFileClear;
import com.qihoo.cleandroid.sdk.i.repeatfileclear.RepeatFileGroup;
import com.qihoo.cleandroid.sdk.i.repeatfileclear.RepeatFileInfo;
import com.qihoo.cleandroid.sdk.i.repeatfileclear.RepeatFileScanParam;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import app.clean.result.ResultItemHolder;
import app.feature.view.ScanResultView;
import app.recommend.RecommendConfig;
import app.zallatia.model.DuplicateFileGroupModel;
import app.zallatia.model.DuplicateFileItemModel;
import app.ui.mvp.BasePresenter;
import app.common.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DuplicateFilePresenter extends BasePresenter<ScanResultView> {
    /**
     * A set, so a group reported twice counts once; its size is the group count sent with scan
     * progress.
     */
    public Set<String> md5Set = new HashSet<>();//重复文件组MD5
    public IRepeatFileClear clearer;
    /**
     * Items preselected by their group models, gathered across all groups at scan finish.
     */
    public List<DuplicateFileItemModel> items = new ArrayList<>();
    public List<DuplicateFileGroupModel> groups = new ArrayList<>();
    /**
     * Sum of each group model's preselected size; it is compared with selectedSize after a clear.
     */
    public long duplicateSize;
    /**
     * Sum of totalSize over every group found, selected or not.
     */
    public long totalSize;
    /**
     * Set only by clearSelected; getSelectedSize computes a live value instead.
     */
    public long selectedSize;

    public final RepeatFileScanParam createScanParam() {
        RepeatFileScanParam param = new RepeatFileScanParam();
        param.setScanUseCache(true);
        param.addBlackPath(".ldsps");
        param.addBlackPath(".hide_master_dont_delete_me");
        param.addBlackPath("Android/data/com.dlvideo.downloader.android/files");
        param.addBlackPath("Android/data/com.talrobex.clean.lite");
        // Defaults are filled only when the param reports zero: 1 × 3600 × 1000 = 3,600,000 ms for
        // expiry and 10 × 1000 = 10,000 ms for occur time.
        if (param.getCacheExpireTime() == 0) {
            param.setCacheExpireTime(1 * 3600 * 1000);
        }
        if (param.getCacheOccurTime() == 0) {
            param.setCacheOccurTime(10 * 1000);
        }
        return param;
    }

    public void cancelClear() {
        clearer.cancelClear();
    }

    public void clearSelected() {
        // Reset first so a repeated clear does not add onto the previous total.
        selectedSize = 0;
        List<RepeatFileInfo> selected = new ArrayList<>();
        for (DuplicateFileGroupModel groupModel : groups) {
            for (DuplicateFileItemModel itemModel : groupModel.items) {
                if (itemModel.isFileSelected()) {
                    selected.add(itemModel.getFileInfo());
                    selectedSize += itemModel.getFileInfo().size;
                }
            }
        }

        clearer.clear(selected, new ICallbackRepeatFileClear() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress, int totalProgress, RepeatFileInfo currentClearedInfo) {
            }

            @Override
            public void onFinished(int ret) {
                // True only when the cleared size equals the preselected duplicate size; e.g. 300
                // of 300 bytes gives true and 200 gives false. Sizes are compared, not the files
                // themselves.
                RecommendConfig.setRemainDuplicateFileRecommend(selectedSize == duplicateSize);

                if (getView() != null) {
                    getView().onClearFinish();
                }
            }
        });

    }

    public ResultItemHolder<CleanResultHeaderItemModel> buildResultHeader() {
        // Returns null while no context is attached.
        if(getAttachedContext() == null) {
            return null;
        }
        CleanResultHeaderItemModel item = new CleanResultHeaderItemModel();
        item.title = getAttachedContext().getString(R.string.clean_result_finish_state);
        item.totalSize = selectedSize;
        // With nothing cleared, the finish-state title stays. Otherwise the done title is used,
        // filled with number and unit joined without a space when the formatter returns exactly
        // two parts.
        if (selectedSize > 0) {
            item.title = getAttachedContext().getString(R.string.duplicate_file_done);
            String[] sizeArr = FormatUtils.getFormatSizeSource(selectedSize);
            if (sizeArr.length == 2) {
                String sizeNum = sizeArr[0];
                String sizeUnit = sizeArr[1];
                item.title = getAttachedContext().getString(R.string.duplicate_file_done, sizeNum + sizeUnit);
            }
        }

        ResultItemHolder<CleanResultHeaderItemModel> resultItemHolder = new ResultItemHolder<>();
        resultItemHolder.item = item;

        return resultItemHolder;
    }

    /**
     * Called when the engine starts the scan.
     */
    public void onTaskStart() {
        Logger.log("ZallaTia", "onScanStart");
    }

    public List<DuplicateFileItemModel> getItems() {
        return items;
    }

    public List<DuplicateFileGroupModel> getGroups() {
        return groups;
    }

    public long getSelectedSize() {
        // This local total shadows the field and leaves it untouched.
        long selectedSize = 0;
        for (DuplicateFileGroupModel groupModel : groups) {
            for (DuplicateFileItemModel itemModel : groupModel.items) {
                if (itemModel.isFileSelected()) {
                    selectedSize += itemModel.getFileInfo().size;
                }
            }
        }
        return selectedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isScanning() {
        return clearer.isScanning();
    }

    public void startScan() {
        // State is reset before the busy check, so calling this during a scan or clear empties the
        // results without starting a new scan.
        md5Set.clear();
        groups.clear();
        totalSize = 0;
        duplicateSize = 0;
        items.clear();

        //sdk init
        if (clearer == null) {
            clearer = ClearSDKUtils.getZallaTiaClearImpl(CleanLiteApplication.context());
        }

        if (!clearer.isScanning() && !clearer.isClearing()) {
            RepeatFileScanParam param = createScanParam();
            clearer.scan(param, new ICallbackRepeatFileScan() {
                @Override
                public void onStart() {
                    DuplicateFilePresenter.this.onTaskStart();
                }

                @Override
                public void onFoundItem(RepeatFileGroup group) {
                    md5Set.add(group.md5);
                }

                @Override
                public void onProgress(int progress, String fileName) {
                    if (getView() != null) {
                        getView().onScanProgress(progress, md5Set.size(), fileName);
                    }
                }

                @Override
                public void onFinished(int ret) {
                    // Every group is added to groups and counts toward totalSize. Only groups
                    // whose model has preselected items add to duplicateSize and items.
                    for (RepeatFileGroup group : clearer.getZallaTiaGroups().values()) {
                        DuplicateFileGroupModel model = new DuplicateFileGroupModel(group);
                        groups.add(model);

                        if (!model.selectedItems.isEmpty()) {
                            duplicateSize += model.selectedSize;
                            items.addAll(model.selectedItems);
                        }
                        totalSize += group.totalSize;

                    }

                    if (getView() != null) {
                        getView().onScanFinish(ret);
                    }
                }
            });
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Fetches the clearer again on each new intent, whereas startScan fetches it only when it
        // is null.
        clearer = ClearSDKUtils.getZallaTiaClearImpl(CleanLiteApplication.context());
    }

    /**
     * sort_type 1 sorts groups by latest modification time and any other value by total size, as
     * the sort popup and its label read them.
     * direction_type 1 gives descending order and any other value ascending. Only groups is
     * reordered; items keeps its order.
     */
    public void sortResults(final int sort_type, final int direction_type, final boolean isPictureOrVideo) {

        // Both comparators box to Long and flip the order by swapping operands; e.g. sizes 5 and 9
        // sort as 9, 5 when direction_type is 1. Collections.sort is stable, so equal keys keep
        // their relative order.
        Comparator<DuplicateFileGroupModel> com = null;
        if (sort_type == 1) {
            com = (o1, o2) -> {
                Long left = o1.latestModifyTime;
                Long right = o2.latestModifyTime;
                return (direction_type == 1) ? right.compareTo(left) : left.compareTo(right);
            };
        } else {
            com = (o1, o2) -> {
                Long left = o1.totalSize;
                Long right = o2.totalSize;
                return (direction_type == 1) ? right.compareTo(left) : left.compareTo(right);
            };
        }

        Collections.sort(groups, com);

        // The view lists items as ungrouped "Other files"; every item here already sits in its
        // group and the engine reports no ungrouped files, so none are passed.
        if (getView() != null) {
            getView().resetScanResult(new ArrayList<>(), getGroups(), isPictureOrVideo);
        }
    }

    public void selectAll(boolean isSelectAllFile) {
        for (DuplicateFileGroupModel groupModel : groups) {
            for (DuplicateFileItemModel itemModel : groupModel.items) {
                if (isSelectAllFile) {
                    // Selecting all marks every item that is not kept and unmarks kept ones;
                    // deselecting clears every item.
                    itemModel.getFileInfo().isSelected = !itemModel.isKept();
                } else {
                    itemModel.getFileInfo().isSelected = false;
                }
            }
        }
        if (getView() != null) {
            getView().refreshView();
        }
    }
}
