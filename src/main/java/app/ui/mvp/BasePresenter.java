/*
 * Holds one view reference for a presenter, set by attachView and cleared by destroy. It also
 * offers empty lifecycle hooks that subclasses override.
 */
package app.ui.mvp;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * 基本Presenter抽象类
 */
public abstract class BasePresenter<V extends PresenterView> {
    public V view;

    public BasePresenter() {
    }

    /**
     * 设置 PresenterView
     */
    public void attachView(V view) {
        this.view = view;
    }

    @Nullable
    public Context getAttachedContext() {
        // Null when no view is attached, including after destroy or clearView.
        if (getView() != null) {
            return getView().getContext();
        }

        return null;
    }

    @Nullable
    public V getView() {
        return view;
    }


    /**
     * 清理相关
     */
    public void destroy() {
        clearView();
    }

    public void clearView() {
        this.view = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
