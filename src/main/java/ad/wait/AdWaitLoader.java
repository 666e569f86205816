/*
 * Immutable record of one pending ad request, holding the context, scene, ad type and optional
 * AdManager callback, exposed through getters and printed by toString.
 */
package ad.wait;

import android.content.Context;

import androidx.annotation.Nullable;

import app.ads.manager.AdManager;
import app.ads.manager.AdType;

public class AdWaitLoader {

    public final AdManager.AdCallback listener;

    public final String scene;
    public final AdType type;
    public final Context context;

    /**
     * listener may be null, so callers of getListener must check it before use.
     */
    public AdWaitLoader(Context context, String scene, AdType type, @Nullable AdManager.AdCallback listener) {
        this.scene = scene;
        this.type = type;
        this.context = context;
        this.listener = listener;
    }

    public AdManager.AdCallback getListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    public String getScene() {
        return scene;
    }

    public AdType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AdWaitLoader{" +
                "type=" + type + "" +
                "scene=" + scene +
                '}';
    }
}
