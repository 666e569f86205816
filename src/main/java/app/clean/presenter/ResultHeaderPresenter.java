/*
 * Reports whether a result header has a positive byte size and fetches result items of a given
 * type from the shared repository.
 */
package app.clean.presenter;

import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;

import app.clean.result.model.CleanItem;
import app.clean.scan.ResultItemRepository;
import app.clean.view.BaseScanView;
import app.ui.mvp.BasePresenter;

import java.util.List;

public class ResultHeaderPresenter extends BasePresenter<BaseScanView> {

    public boolean hasResultData(ClearResultHeaderModel headerModel) {
        // Zero or negative sizes count as no data.
        return headerModel.sizeBytes > 0;
    }

    public List<CleanItem> getCleanItems(int type) {
        return ResultItemRepository.getInstance().getResultItems(type);
    }
}
