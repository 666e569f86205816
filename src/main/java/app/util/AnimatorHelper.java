/*
 * Cancels first, so listeners still receive the cancel callbacks, then detaches them; a null
 * animator is ignored.
 */
package app.util;

import android.animation.Animator;

public class AnimatorHelper {
    public static void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
        }
    }
}
