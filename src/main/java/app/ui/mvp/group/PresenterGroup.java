package app.ui.mvp.group;

import android.content.Intent;

import app.ui.mvp.BasePresenter;
import app.ui.mvp.PresenterView;

/**
 * 管理多个 Presenter
 *
 */
public interface PresenterGroup {
    /**
     * 添加 Presenter
     */
    void addPresenters(BasePresenter... presenters);

    /**
     * 通知 Presenter 进入应用前台
     */
    void start();

    /**
     * 通知 Presenter 切换到后台
     */
    void pause();

    /**
     * 通知 Presenter 销毁
     */
    void destroy();

    /**
     * 通知 Presenter 重新展示
     */
    void resume();


    /**
     * 为 Presenter 重绑 View
     */
    void attachView(PresenterView view);

    /**
     * 处理 Activity Result
     */
    void dispatchActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 处理新 intent
     */
    void dispatchNewIntent(Intent intent);

    /**
     * 通知 Presenter 停止
     */
    void stop();
}
