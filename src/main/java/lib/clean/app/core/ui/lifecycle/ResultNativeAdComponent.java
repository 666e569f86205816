package lib.clean.app.core.ui.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.ads.manager.AdManager;
import app.clean.lite.core.ui.component.AdSceneComponent;

/**
 * Lets the result page hear when its native ad has loaded (the page is an
 * AdManager.AdLoadListener), from its start until it closes.
 */
public class ResultNativeAdComponent extends AdSceneComponent {

    public ResultNativeAdComponent(Activity activity, String nativeScene) {
        super(activity, nativeScene);
    }

    @Override
    public void onScreenInit(View rootView, @Nullable Bundle savedInstanceState, @Nullable Bundle bundle) {
        if (activity instanceof AdManager.AdLoadListener) {
            AdManager.getInstance().addListener((AdManager.AdLoadListener) activity);
        }
    }

    @Override
    public void onScreenDeinit() {
        if (activity instanceof AdManager.AdLoadListener) {
            AdManager.getInstance().removeListener((AdManager.AdLoadListener) activity);
        }
    }
}
