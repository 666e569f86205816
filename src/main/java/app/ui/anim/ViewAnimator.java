/*
 * Base for view animations: a subclass adds its animators to the shared animatorSet in prepare,
 * and animateView runs them on a view. animateView first resets the view's transform and calls
 * prepare. It then applies duration, the optional interpolator and delay, and the listener bridge,
 * targets the view and starts the set. Settings are public fields read on each call, so set them
 * before animate.
 */
package app.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class ViewAnimator {
    /**
     * In milliseconds; applied to the whole set on every run.
     */
    public long duration = 200;
    /**
     * Applied only when greater than zero.
     */
    public long startDelay;
    public Interpolator interpolator;
    public AnimatorEventListener listener;
    /**
     * One set reused by every run; prepare is expected to fill it with the animators for the view.
     */
    public AnimatorSet animatorSet = new AnimatorSet();
    /**
     * The bridge added by the previous run, kept so it can be removed before a new one is
     * attached.
     */
    private Animator.AnimatorListener eventForwarder;

    public abstract void prepare(View view);

    /**
     * Restores alpha, scale, translation and rotation to identity so each run starts from an
     * untransformed view, whatever an earlier animation left behind.
     */
    public static void resetView(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationY(0);
        view.setRotationX(0);
    }

    public static AnimatorEventListener getListener(ViewAnimator animator) {
        return animator.listener;
    }

    public void animateView(View view) {
        resetView(view);
        prepare(view);

        animatorSet.setDuration(duration);

        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }

        if (startDelay > 0) {
            animatorSet.setStartDelay(startDelay);
        }
        // Dropping the old bridge keeps repeated runs from stacking listeners, so each event
        // reaches the listener once.
        if (eventForwarder != null) {
            animatorSet.removeListener(eventForwarder);
            eventForwarder = null;
        }
        if (listener != null) {
            // Each callback reads the listener field at event time, so a listener replaced after
            // start receives the later events.
            eventForwarder = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    getListener(ViewAnimator.this).onAnimationStart(animator);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    getListener(ViewAnimator.this).onAnimationEnd(animator);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    getListener(ViewAnimator.this).onAnimationCancel(animator);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    getListener(ViewAnimator.this).onAnimationRepeat(animator);
                }
            };
            animatorSet.addListener(eventForwarder);
        }
        // Set after prepare so the target also reaches the animators prepare just added.
        animatorSet.setTarget(view);
        animatorSet.start();
    }

    public ViewAnimator setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public void animate(View view) {
        animateView(view);
    }

    public interface AnimatorEventListener {
        void onAnimationStart(Animator animator);

        void onAnimationEnd(Animator animator);

        void onAnimationCancel(Animator animator);

        void onAnimationRepeat(Animator animator);
    }
}
