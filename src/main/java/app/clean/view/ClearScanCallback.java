/*
 * View callbacks fired when a scan ends and when a clear ends.
 */
package app.clean.view;

import app.ui.mvp.PresenterView;

public interface ClearScanCallback extends PresenterView {
    /**
     * 扫描结束
     */
    void onScanFinish();

    /**
     * 清理结束
     */
    void onClearFinish();
}
