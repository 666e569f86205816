package app.lock.callback;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Lifecycle hooks plus the factories for the verify and menu views. Both factories are handed the
 * parent RelativeLayout.
 */
public interface LockViewCallback {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    /**
     * 创建验证锁屏密码页面
     *
     * @param parentView 父控件
     * @return 返回创建好的view
     */
    View createVerifyView(RelativeLayout parentView);

    /**
     * 创建menu控件
     *
     * @param parentView 父控件
     * @return 返回创建好的view
     */
    View createMenuView(RelativeLayout parentView);

    /**
     * 当LockView显示时
     */
    void onShow();

    /**
     * 当LockView隐藏时
     */
    void onHide();

    void onFinish();

    void onReset();
}
