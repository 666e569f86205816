/*
 * View that follows a scan followed by a clear: start and finish callbacks for each phase, the
 * running garbage size, and a CleanTipInfo result for each finished task.
 */
package app.clean.view;

import app.ui.mvp.PresenterView;
import app.lock.CleanTipInfo;

public interface ScanProgressListener extends PresenterView {

    /**
     * 扫描开始
     */
    void onScanStart();

    /**
     * 扫描结束
     */
    void onScanFinish(boolean hasResult);

    /**
     * 清理开始
     */
    void onClearStart();

    /**
     * 清理结束
     */
    void onClearFinish(boolean hasResult);

    /**
     * 扫描垃圾结果
     */
    void updateScanSize(long garbageSize);

    /**
     * 任务执行完成返回当前结果
     */
    void onSingleTaskFinish(CleanTipInfo cleanTipInfo);
}
