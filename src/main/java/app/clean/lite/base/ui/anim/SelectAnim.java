package app.clean.lite.base.ui.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Marks a newly selected view with a short pulse: it grows by a third and settles back.
 */
public class SelectAnim {

    public void start(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.33f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.33f, 1f));
        set.setDuration(300);
        set.start();
    }
}
