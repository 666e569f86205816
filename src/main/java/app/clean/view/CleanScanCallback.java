/*
 * View callbacks that bracket a scan and a clear; each stop callback says whether the run had
 * results.
 */
package app.clean.view;

import app.ui.mvp.PresenterView;

public interface CleanScanCallback extends PresenterView {
    /**
     * 开始扫描
     */
    void onStartScan();

    /**
     * 开始清除
     */
    void onStartClear();

    /**
     * 结束扫描
     */
    void onStopScan(boolean hasResult);

    /**
     * 结束清除
     */
    void onStopClear(boolean hasResult);
}
