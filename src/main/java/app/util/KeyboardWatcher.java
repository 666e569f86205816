/*
 * Detects the soft keyboard showing and hiding by comparing the visible window height of an
 * activity's decor view on each global layout pass. The constructor registers the layout callback
 * at once. The callback reads keyboardListener each time it fires, so a listener set after
 * construction still receives later events, and a null listener only suppresses the calls.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘监听工具类
 */
public class KeyboardWatcher {

    public View decorView;
    public int lastVisibleHeight;

    public KeyboardListener keyboardListener;

    public KeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        registerListener();

    }

    private void registerListener() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取当前根视图在屏幕上显示的大小
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();
                // The first layout pass records a baseline height and reports nothing, because
                // there is no earlier height to compare with.
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                // 根视图显示高度没有变化，可以看作软键盘显示/隐藏状态没有改变
                if (lastVisibleHeight == visibleHeight) {
                    return;
                }
                // A drop of more than 200 pixels counts as the keyboard appearing; for example,
                // 1800 to 1000 reports 800. A change of 200 or less in either direction reports
                // nothing and leaves the baseline unchanged, so small shifts accumulate against
                // the old height.
                if (lastVisibleHeight - visibleHeight > 200) {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyBoardShow(lastVisibleHeight - visibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                if (visibleHeight - lastVisibleHeight > 200) {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyBoardHide(visibleHeight - lastVisibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public final void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public static void watchKeyboard(Activity activity, KeyboardListener listener) {
        new KeyboardWatcher(activity).setKeyboardListener(listener);
    }

    public interface KeyboardListener {
        void onKeyBoardShow(int height);
        void onKeyBoardHide(int height);
    }
}
