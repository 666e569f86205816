/*
 * Callbacks a screen component receives, from attaching to a context and restoring state through
 * init, start, visible, pause and stop to deinit and finish.
 */
package app.ui.mvp.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

public interface ScreenLifecycle {
    void onScreenFinish();

    void onAttach(Context context);

    void onRestore(@Nullable Bundle savedInstanceState);

    /**
     * 初始化视图
     */
    void onScreenInit(View rootView, @Nullable Bundle savedInstanceState, @Nullable Bundle bundle);

    void onScreenStop();

    void onScreenPause();

    void onScreenStart();

    void onScreenVisible();

    /*清理，资源释放*/
    void onScreenDeinit();
}
