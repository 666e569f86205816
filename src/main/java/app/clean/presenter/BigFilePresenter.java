/*
 * Runs a big-file scan through a shared helper and gives the view the first result category plus
 * selection helpers. The constructor attaches clear and scan listeners to the helper. When a scan
 * finishes, the first category is stored, its size is saved to settings and the view is notified.
 * Selection is held in each TrashInfo's isSelected flag and in the nested "subList" in its bundle,
 * which sumSelectedSize and setSelectedState walk.
 */
package app.clean.presenter;

import android.graphics.Bitmap;

import app.clean.scan.BigFileClearHelper;
import app.clean.view.ClearScanCallback;
import app.ui.mvp.BasePresenter;
import app.util.AppContext;
import app.util.SettingsStore;

import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import app.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class BigFilePresenter extends BasePresenter<ClearScanCallback> {
    public BigFileClearHelper scanner;
    public TrashCategory category;
    /**
     * Nothing here fills it; getThumbnails returns this same map.
     */
    public HashMap<String, Bitmap> thumbnails = new HashMap<>();

    public BigFilePresenter() {
        scanner = BigFileClearHelper.getInstance(AppContext.getContext());

        scanner.setClearListener(new BigFileClearHelper.ClearCallback() {
            @Override
            public void onClearStart() {

            }

            @Override
            public void onClearFinish(boolean cleanAll) {
                if (getView() != null) {
                    getView().onClearFinish();
                }
            }
        });

        scanner.setScanListener(new BigFileClearHelper.ScanCallback() {
            @Override
            public void onScanStart() {
                Logger.log("BigFile", "onScanStart");
            }

            @Override
            public void onScanFinish(boolean result) {
                Logger.log("BigFile", "onScanFinish");
                // Only the first category is kept. getTotalSelectedSize reads it, and its size
                // becomes the last big-file scan size.
                category = scanner.getCategoryList().get(0);
                SettingsStore.setLastBigFileScanSize(category.size);

                if (getView() != null) {
                    getView().onScanFinish();
                }
            }

        });

    }

    @Override
    public void destroy() {
        Logger.log("BigFile", "onDestroy");
        super.destroy();
        // Listeners are reset before the cancels and the release. Once scanner is nulled, the
        // methods that use it without a null check must not be called.
        if (scanner != null) {
            scanner.resetListeners();

            scanner.cancelScan();
            scanner.cancelClear();
            scanner.release();
            scanner = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void prepareScan() {}

    public void cancelClearing() {
        scanner.cancelClear();
    }

    public void clearScanResult() {
        scanner.clear();
    }

    public HashMap<String, Bitmap> getThumbnails() {
        return thumbnails;
    }

    public TrashCategory getCategory() {
        return category;
    }

    public long getTotalSelectedSize() {
        if (category != null && category.trashInfoList != null) {
            return sumSelectedSize(category.trashInfoList);
        }

        return 0;
    }

    public boolean isScanFinished() {
        // True only for helper status 4; every other status gives false.
        return scanner.getStatus() == 4;
    }

    public void startScan() {
        prepareScan();
        scanner.scan();
    }

    /**
     * A selected entry adds its whole size and its children are skipped. An unselected entry adds
     * what its "subList" children sum to. E.g. an unselected folder with a selected child of 10
     * and an unselected leaf of 20 yields 10. A null or empty list gives 0.
     */
    public final long sumSelectedSize(ArrayList<TrashInfo> list) {
        long size = 0;
        if (list == null || list.isEmpty()) {
            return 0;
        }
        for (TrashInfo value : list) {
            if (value.isSelected) {
                size += value.size;
            } else {
                size += sumSelectedSize(value.bundle.getParcelableArrayList("subList"));
            }
        }

        return size;
    }

    public void setSelectedState(boolean isSelected, TrashInfo clickedChild, TrashInfo clickedParent) {
        clickedChild.isSelected = isSelected;

        // Only the direct children change, not deeper levels.
        ArrayList<TrashInfo> child = clickedChild.bundle.getParcelableArrayList("subList");
        if (child != null) {
            for (TrashInfo value : child) {
                value.isSelected = isSelected;
            }
        }

        if (clickedParent != null) {
            ArrayList<TrashInfo> parents = clickedParent.bundle.getParcelableArrayList("subList");
            // The parent ends selected only when every sibling is selected; a parent with no
            // subList counts as all selected.
            boolean allSelected = true;
            if (parents != null) {
                for (TrashInfo item : parents) {
                    if (!item.isSelected) {
                        allSelected = false;
                        break;
                    }
                }
            }
            clickedParent.isSelected = allSelected;
        }
    }
}
