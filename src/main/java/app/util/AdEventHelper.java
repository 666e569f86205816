package app.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Readies a loaded ad view for the container an ad slot shows it in. A View can have only one
 * parent, so each call first takes the view out of any container it is still in.
 */
public class AdEventHelper {

    /**
     * Removes the view from its parent. Does nothing for a null view or one without a parent.
     */
    public static void detachFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Called for a MAX native view just before it is added to the slot's container.
     */
    public static void trackAdView(View view) {
        detachFromParent(view);
    }

    /**
     * Called for an AdMob native view once its asset views and ad are set, before it is added.
     */
    public static void bindAdView(View view) {
        detachFromParent(view);
    }
}
