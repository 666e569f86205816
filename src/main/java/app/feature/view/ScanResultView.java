package app.feature.view;

import app.zallatia.model.ZallaTiaGroupModel;
import app.zallatia.model.ZallaTiaItemModel;

import java.util.List;

public interface ScanResultView extends ResultTypeView {
    void onScanFinish(int result);

    /**
     * ZallaTiaPresenter passes the number of distinct duplicate groups found so far as
     * blockFiles.
     */
    void onScanProgress(int progress, int blockFiles, String currentPath);

    void refreshView();

    void resetScanResult(List<ZallaTiaItemModel> items, List<ZallaTiaGroupModel> groups, boolean descending);

    void onClearFinish();
}
