/*
 * One callback reporting that clearing finished, with the size in bytes.
 */
package app.feature.view;

import app.ui.mvp.PresenterView;

/**
 * 清理完成视图接口
 */
public interface ClearFinishView extends PresenterView {

    void onClearFinish(long sizeBytes);

}
