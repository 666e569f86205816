package app.ui.mvp;

import android.content.Context;

import app.ui.mvp.lifecycle.ScreenLifecycle;

/**
 * Presenter 调用的View接口
 */
public interface PresenterView extends ScreenLifecycle {
    /**
     * Presenter 通过此方法获取 Context
     *
     * @return Context
     */
    Context getContext();
}
