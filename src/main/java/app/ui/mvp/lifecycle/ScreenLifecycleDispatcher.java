/*
 * Fans screen lifecycle callbacks out to a fixed list of ScreenLifecycle listeners. Attach, init
 * and restore each have their own method. Start, visible, pause, stop, deinit and finish go
 * through dispatchState by numeric code. Each dispatch visits the listeners in list order.
 */
package app.ui.mvp.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ScreenLifecycle 生命周期分发器
 *
 */
public class ScreenLifecycleDispatcher {
    public final List<ScreenLifecycle> listeners;

    public ScreenLifecycleDispatcher(@Nullable List<ScreenLifecycle> listeners) {
        if (listeners == null) {
            // A null list gives an empty one, so every dispatch does nothing; otherwise the list
            // is copied, and later changes to the caller's list are not seen.
            this.listeners = Collections.emptyList();
        } else {
            this.listeners = new ArrayList<>(listeners);
        }
    }

    /**
     * 分发 onAttach
     */
    public void dispatchAttach(Context context) {
        for (ScreenLifecycle data : listeners) {
            // The instanceof test is false only for a null entry, so null entries are skipped
            // here.
            if (data instanceof ScreenLifecycle) {
                data.onAttach(context);
            }
        }
    }

    /**
     * 初始化 View
     */
    public void dispatchInit(View view, @Nullable Bundle savedInstanceState,
                             @Nullable Bundle bundle) {
        for (ScreenLifecycle data : listeners) {
            if (data instanceof ScreenLifecycle) {
                data.onScreenInit(view, savedInstanceState, bundle);
            }
        }
    }

    /**
     * 恢复页面中数据
     */
    public void dispatchRestore(@Nullable Bundle savedInstanceState) {
        for (ScreenLifecycle data : listeners) {
            if (data instanceof ScreenLifecycle) {
                data.onRestore(savedInstanceState);
            }
        }
    }

    /**
     * 释放资源
     */
    public void dispatchDeinit() {
        // Code 4 maps to onScreenDeinit in dispatchState.
        dispatchState(4);
    }

    /**
     * State codes: 0 start, 1 visible, 2 pause, 3 stop, 4 deinit, 5 finish. Any other value does
     * nothing.
     */
    public void dispatchState(int state) {
        // The switch sits inside the loop, so every listener gets the same callback in list order.
        // For example, dispatchState(2) calls onScreenPause on each one, while an unknown code
        // such as 6 walks the list and calls nothing.
        for (ScreenLifecycle data : listeners) {
            switch (state) {
                case 1:
                    data.onScreenVisible();
                    break;
                case 3:
                    data.onScreenStop();
                    break;
                case 4:
                    data.onScreenDeinit();
                    break;
                case 2:
                    data.onScreenPause();
                    break;
                case 0:
                    data.onScreenStart();
                    break;
                case 5:
                    data.onScreenFinish();
                    break;
                default:
                    break;
            }
        }
    }
}
