package app.clean.lite.base.ui.anim;

import android.view.View;

/**
 * Played on a page-indicator dot when it becomes the selected one: a short scale pulse.
 */
public class SelectAnim {
    public void play(View view) {
        view.setScaleX(1.4f);
        view.setScaleY(1.4f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }
}
