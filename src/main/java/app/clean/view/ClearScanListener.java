/*
 * Same two completion callbacks as ClearScanCallback, declared as a separate view type.
 */
package app.clean.view;

import app.ui.mvp.PresenterView;

public interface ClearScanListener extends PresenterView {
    
    /**
     * 扫描结束
     */
    void onScanFinish();
    
    /**
     * 清理结束
     */
    void onClearFinish();
}
