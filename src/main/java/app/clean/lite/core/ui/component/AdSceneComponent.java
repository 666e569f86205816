package app.clean.lite.core.ui.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui.mvp.lifecycle.ScreenLifecycle;

/**
 * A screen's ad helper for one ad scene: it receives the screen's lifecycle through
 * BaseActivity.addLifecycleComponent; subclasses act on the events they need.
 */
public abstract class AdSceneComponent implements ScreenLifecycle {
    protected final Activity activity;
    protected final String scene;

    protected AdSceneComponent(Activity activity, String scene) {
        this.activity = activity;
        this.scene = scene;
    }

    @Override
    public void onScreenFinish() {
    }

    @Override
    public void onAttach(Context context) {
    }

    @Override
    public void onRestore(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onScreenInit(View rootView, @Nullable Bundle savedInstanceState, @Nullable Bundle bundle) {
    }

    @Override
    public void onScreenStop() {
    }

    @Override
    public void onScreenPause() {
    }

    @Override
    public void onScreenStart() {
    }

    @Override
    public void onScreenVisible() {
    }

    @Override
    public void onScreenDeinit() {
    }
}
