/*
 * One callback the scan page receives when scanning finishes.
 */
package app.feature.view;

import app.ui.mvp.PresenterView;

/**
 * 扫描页视图回调接口
 */
public interface ScanView extends PresenterView {

    void scanFinish();
}
