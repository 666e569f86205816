package app.feature.view;

import app.zallatia.model.DuplicateFileGroupModel;
import app.zallatia.model.DuplicateFileItemModel;

import java.util.List;

public interface ScanResultView extends ResultTypeView {
    void onScanFinish(int result);

    /**
     * DuplicateFilePresenter passes the number of distinct duplicate groups found so far as
     * blockFiles.
     */
    void onScanProgress(int progress, int blockFiles, String currentPath);

    void refreshView();

    void resetScanResult(List<DuplicateFileItemModel> items, List<DuplicateFileGroupModel> groups, boolean descending);

    void onClearFinish();
}
