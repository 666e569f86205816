/*
 * Scans and clears app videos through an IVideoClear SDK object and reports to a ClearScanListener
 * via a handler. Message 1 runs startScan. A successful scan builds categories sorted by id plus a
 * total size, then posts message 2 for onScanFinish. clearSelected sends the selected items to the
 * SDK, removes them from the categories after the clear finishes, and posts message 3 for
 * onClearFinish. toggleItem and toggleCategory keep each category's allSelected flag in step with
 * its items. release sets destroyed and drops the SDK object and handler, so later callbacks and
 * messages do nothing.
 */
package com.talrobex.clean.lite.mvp.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.qihoo.cleandroid.sdk.i.videoclear.ICallbackVideoClear;
import com.qihoo.cleandroid.sdk.i.videoclear.ICallbackVideoScan;
import com.qihoo.cleandroid.sdk.i.videoclear.IVideoClear;
import com.qihoo.cleandroid.sdk.i.videoclear.VideoCategory;
import com.qihoo.cleandroid.sdk.i.videoclear.VideoInfo;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;

import app.video.model.VideoCategoryModel;
import app.video.model.VideoItemModel;
import app.ui.mvp.BasePresenter;
import app.util.MediaUtils;
import app.clean.view.ClearScanListener;
import app.clean.scan2.AppIconLoader;
import app.common.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoClearPresenter extends BasePresenter<ClearScanListener> {

    public static String TAG = "VideoClear";

    public List<VideoCategoryModel> categories = new ArrayList<>();
    public IVideoClear videoClear;
    public VideoClearHandler handler;
    public long selectedSize;
    public long totalSize;

    static {
        TimeUnit.DAYS.toMillis(30L);
    }

    /**
     * Holds the presenter through a WeakReference so a queued message does not keep it alive;
     * messages are ignored once the presenter is collected or destroyed.
     */
    public static class VideoClearHandler extends Handler {

        public final WeakReference<VideoClearPresenter> presenterReference;

        public VideoClearHandler(VideoClearPresenter presenter) {
            presenterReference = new WeakReference<VideoClearPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoClearPresenter presenter = presenterReference.get();
            if (presenter == null) return;
            if (presenter.destroyed) return;
            // 1 starts a scan, 2 reports scan finish and 3 reports clear finish; any other code is
            // ignored.
            switch (msg.what) {
                case 1: {
                    presenter.startScan();
                    break;
                }
                case 2: {
                    if (presenter.getView() != null) {
                        presenter.getView().onScanFinish();
                    }
                    break;
                }
                case 3: {
                    if (presenter.getView() != null) {
                        presenter.getView().onClearFinish();
                    }
                    break;
                }
            }
        }
    }

    public boolean destroyed = false;

    public Drawable defaultIcon;

    public void release() {
        // Set first so callbacks arriving during teardown are dropped. The scan is cancelled while
        // videoClear is still non-null, then the SDK object is destroyed and cleared.
        destroyed = true;
        if (videoClear != null) {
            cancelScan();
            videoClear.destroy();
            videoClear = null;
        }
        if (handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }
    }

    public VideoClearPresenter(Context context) {
        videoClear = ClearSDKUtils.getVideoClearImpl(context);
        // The no-argument Handler constructor binds to the constructing thread's looper, so
        // messages 1 to 3 are handled on that thread.
        handler = new VideoClearHandler(this);
        defaultIcon = ContextCompat.getDrawable(context, 2131165519);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public void onViewDetached() {

    }

    public void cancelScan() {
        if (videoClear != null) {
            videoClear.cancelScan();
        }
    }

    public void clearSelected() {
        // Recomputes selectedSize as the sum of selected item sizes; for example, selected items
        // of 10 MB and 5 MB give 15 MB and pass both VideoInfo objects.
        final List<VideoInfo> selectedInfoList = new ArrayList<>();
        final List<VideoItemModel> selectedItems = new ArrayList<>();
        selectedSize = 0L;
        for (VideoCategoryModel category : categories) {
            for (VideoItemModel itemModel : category.items) {
                if (itemModel.isSelected()) {
                    selectedInfoList.add(itemModel.getInfo());
                    selectedItems.add(itemModel);
                    selectedSize += itemModel.getSize();
                }
            }
        }
        // With nothing selected, or after release, no clear starts and no message 3 is posted, so
        // the view never gets onClearFinish.
        if (selectedInfoList.size() > 0 && videoClear != null) {
            videoClear.clear(selectedInfoList, new ICallbackVideoClear() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int totalClean, int totalSize, VideoInfo currentItem) {

                }

                @Override
                public void onFinished(int resultCode) {
                    // Items are removed and message 3 is posted whatever the result code, unless
                    // the presenter was released first.
                    if (!destroyed) {
                        removeItems(selectedItems);
                        if (handler != null) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取已选中的大小
     */
    public long getSelectedSize() {
        // Recomputed from the current selections on each call, unlike the selectedSize field,
        // which keeps the value from the last clearSelected.
        long size = 0;
        for (VideoCategoryModel category : categories) {
            for (VideoItemModel itemModel : category.items) {
                if (itemModel.isSelected()) {
                    size += itemModel.getSize();
                }
            }
        }
        return size;
    }


    /**
     * 获取总的大小
     */
    public long getTotalSize() {
        // Set only by buildCategories from the SDK category totals, and not reduced when
        // removeItems drops cleared items.
        return totalSize;
    }

    public final void removeItems(List<VideoItemModel> list) {
        // Returns early on an empty list; otherwise it removes the items from every category by
        // equals and recomputes group stats through MediaUtils.
        if (list.size() == 0 || categories.size() == 0) return;
        for (VideoCategoryModel categoryModel : categories) {
            categoryModel.items.removeAll(list);
        }
        MediaUtils.computeGroupStats(categories);
    }

    /**
     * 获取列表
     */
    public List<VideoCategoryModel> getCategoryList() {
        return categories;
    }

    public boolean isScanning() {
        return videoClear != null && videoClear.isScanning();
    }

    public final void buildCategories(List<VideoCategory> list) {
        // Each scan replaces all categories and resets the total. Each item gets its file's
        // last-modified time as a sort value, and its duration is read from the file when the SDK
        // reported 0.
        categories.clear();
        totalSize = 0L;
        for (VideoCategory category : list) {
            VideoCategoryModel categoryModel = new VideoCategoryModel(category);

            for (VideoItemModel itemModel : categoryModel.items) {
                itemModel.setSortValue(MediaUtils.getFileLastModified(itemModel.getPath()));
                if (itemModel.getDuration() == 0L) {
                    long duration = MediaUtils.getVideoDuration(itemModel.getPlayPath());
                    itemModel.setDuration(duration);
                }
                Drawable icon = AppIconLoader.getInstance().getIcon(categoryModel.categoryName);
                // Assigned inside the item loop with a lookup by category name, falling back to
                // defaultIcon; a category with no items gets no icon here.
                categoryModel.icon = icon != null ? icon : defaultIcon;

            }
            totalSize += category.totalSize;
            categories.add(categoryModel);
        }
        // Sorts ascending by categoryId; for example, ids 3, 1, 2 end up as 1, 2, 3.
        Collections.sort(categories, new Comparator<VideoCategoryModel>() {
            @Override
            public int compare(VideoCategoryModel o1, VideoCategoryModel o2) {
                return o1.categoryId < o2.categoryId ? -1 : o1.categoryId == o2.categoryId ? 0 : 1;
            }
        });
    }

    public void startScan() {
        videoClear.scan(new ICallbackVideoScan() {
            @Override
            public void onStart() {
                Logger.logArgs(TAG, new Object[]{"开始扫描"});
            }

            @Override
            public void onProgress(int totalClean, int totalSize, String scanParamName) {
                Logger.logArgs(TAG, new Object[]{scanParamName});
            }

            @Override
            public void onFinished(int resultCode) {
                Logger.logArgs(TAG, new Object[]{"onFinished,resultCode:" + resultCode});
                // Only result code 1 continues. Any other code returns without building categories
                // or posting message 2, so onScanFinish is not called.
                if (resultCode != 1) {
                    return;
                }
                if (videoClear != null) {
                    buildCategories(videoClear.getAppVideoList());
                    if (categories != null) {
                        Logger.logArgs(TAG, new Object[]{"onFinished,mCategoryList.size():" + categories.size()});
                    } else {
                        Logger.logArgs(TAG, new Object[]{"onFinished,mCategoryList:null"});
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
    }

    public void toggleItem(VideoItemModel item, VideoCategoryModel category) {
        // Flips the item. Selecting it sets allSelected only if every item in the category is now
        // selected; deselecting always clears allSelected. For example, with 3 items of which 2
        // are selected, selecting the third sets allSelected to true.
        item.setSelected(!item.isSelected());
        boolean isSelected = true;
        List<VideoItemModel> items = category.items;
        if (item.isSelected()) {
            for (VideoItemModel itemModel : items) {
                if (!itemModel.isSelected()) {
                    isSelected = false;
                    break;
                }
            }
            category.allSelected = isSelected;
        } else {
            category.allSelected = false;
        }
    }

    public void toggleCategory(VideoCategoryModel category) {
        // Sets every item to the category's new flag, then recomputes allSelected for all
        // categories from their items; an empty category ends up true, because the inner loop
        // never clears the flag.
        category.allSelected = !category.allSelected;
        for (VideoItemModel item : category.items) {
            item.setSelected(category.allSelected);
        }
        //判断所有类别是不是选中
        boolean alAllSelected;
        for (VideoCategoryModel categoryModel : categories) {
            alAllSelected = true;
            for (VideoItemModel itemModel : categoryModel.items) {
                if (!itemModel.isSelected()) {
                    alAllSelected = false;
                    break;
                }
            }
            categoryModel.allSelected = alAllSelected;
        }

    }
}
