package app.clean.lite.core.ui.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.ads.manager.AdManager;
import app.util.ConsentUtil;

/**
 * Loads the result page's interstitial while a job screen runs, so the result page can show it at
 * once. Nothing loads before the user has accepted the privacy agreement.
 */
public class CleanLifecycleComponent extends AdSceneComponent {

    public CleanLifecycleComponent(Activity activity, String insertScene) {
        super(activity, insertScene);
    }

    @Override
    public void onScreenInit(View rootView, @Nullable Bundle savedInstanceState, @Nullable Bundle bundle) {
        if (ConsentUtil.isConsentGiven()) {
            AdManager.getInstance().loadInsert(activity, scene);
        }
    }
}
