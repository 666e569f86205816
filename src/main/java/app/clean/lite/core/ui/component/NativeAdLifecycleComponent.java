package app.clean.lite.core.ui.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.ads.manager.AdManager;
import app.util.ConsentUtil;

/**
 * Loads the native ad of a result scene as its screen starts, so the result list can show it.
 * Nothing loads before the user has accepted the privacy agreement.
 */
public class NativeAdLifecycleComponent extends AdSceneComponent {

    public NativeAdLifecycleComponent(Activity activity, String nativeScene) {
        super(activity, nativeScene);
    }

    @Override
    public void onScreenInit(View rootView, @Nullable Bundle savedInstanceState, @Nullable Bundle bundle) {
        if (ConsentUtil.isConsentGiven()) {
            AdManager.getInstance().preloadNative(activity, scene);
        }
    }
}
