/*
 * Plays the result-page header animation in stages. First the icon scales from 0 to 1 while the
 * text fades in, over 1000 ms. When that set ends, an icon fade-in is posted for 400 ms later and
 * a text slide for 600 ms later. When the slide ends, the listener is told and the text view is
 * re-anchored below the toolbar with real layout params, so it stays where the animation left it.
 * Each delayed stage first checks that the activity is still present, not finishing and not
 * destroyed.
 */
package app.result.animation;

import com.talrobex.clean.lite.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.talrobex.clean.lite.ui.base.BaseActivity;

import app.common.log.Logger;
import app.util.DensityUtils;

import java.lang.ref.WeakReference;

public class ResultAnimator {
    private static final String TAG = "b";

    /**
     * Holding the activity weakly keeps the posted runnables and animation listeners from keeping
     * it reachable.
     */
    private WeakReference<BaseActivity> activityRef;

    private HeaderAnimationListener listener;

    public interface HeaderAnimationListener {
        void onHeaderAnimationEnd();
    }

    public ResultAnimator(HeaderAnimationListener listener,BaseActivity context) {
        this.listener = listener;
        this.activityRef = new WeakReference<>(context);
    }

    private boolean isActive() {
        return activityRef != null && activityRef.get() != null
                && !activityRef.get().isFinishing() && !activityRef.get().isActivityDestroyed();
    }

    public void playCenterAnimation(View ivResult, View tvResult, Toolbar toolbar) {
        Logger.debug(TAG, "startAnimCenterLayout");

        AnimatorSet animSet = new AnimatorSet();
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
        ObjectAnimator oaScale = ObjectAnimator.ofPropertyValuesHolder(ivResult,
                scaleX, scaleY);
        ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(tvResult, "alpha", 0.0F, 1.0F);
        animSet.playTogether(oaScale, oaAlpha);
        animSet.setDuration(1000);
        animSet.addListener(new CenterAnimatorListener(this, ivResult, tvResult, toolbar));
        // Posted to the text view's queue rather than started directly, so the set begins on a
        // later turn of the message loop.
        tvResult.post(() -> animSet.start());
    }

    static class CenterAnimatorListener extends AnimatorListenerAdapter {
        final ResultAnimator animator;
        final View iconView;
        final View resultView;
        final Toolbar toolbar;

        CenterAnimatorListener(ResultAnimator animator, View iconView, View resultView, Toolbar toolbar) {
            this.animator = animator;
            this.iconView = iconView;
            this.resultView = resultView;
            this.toolbar = toolbar;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Both delays count from the end of the scale/fade set, so the icon fade starts 200 ms
            // before the slide.
            iconView.postDelayed(new IvAnimationRunnable(this), 400L);
            resultView.postDelayed(new TvAnimationRunnable(this), 600L);
        }

        static class IvAnimationRunnable implements Runnable {
            final CenterAnimatorListener owner;

            IvAnimationRunnable(CenterAnimatorListener owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
                // Skips the stage if the activity has gone or is finishing, because the views may
                // no longer be shown.
                if (!owner.animator.isActive()) return;
                owner.animator.fadeInIcon(owner.iconView);
            }
        }

        static class TvAnimationRunnable implements Runnable {
            final CenterAnimatorListener owner;

            TvAnimationRunnable(CenterAnimatorListener owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
                if (!owner.animator.isActive()) return;
                owner.animator.slideResultToToolbar(owner.resultView, owner.toolbar);
            }
        }
    }

    private void slideResultToToolbar(final View resultView, final Toolbar toolbar) {
        Logger.debug(TAG, "animateTvResult");
        int[] loc1 = new int[2];
        int[] loc2 = new int[2];
        resultView.getLocationInWindow(loc1);
        toolbar.getLocationInWindow(loc2);
        // The vertical shift that puts the text 20 dp below the toolbar's bottom, in window
        // coordinates. For example, toolbar top 50, height 56, 20 dp = 60 px and text top 800 give
        // 50 + 56 + 60 - 800 = -634, so the text moves up 634 px.
        float y = loc2[1] + toolbar.getHeight() + DensityUtils.dpToPx(resultView.getContext(), 20.0f) - loc1[1];
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, y);
        animation.setDuration(600);
        // Keeps the view drawn at its end position until the new layout params take over in
        // onAnimationEnd.
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If there is no listener or the activity is inactive, the text keeps only its
                // fill-after visual offset and its layout is left unchanged.
                if (listener == null || !isActive()) return;
                listener.onHeaderAnimationEnd();
                // The fill-after transform must be cleared before the layout move; otherwise the
                // offset would be applied twice.
                resultView.clearAnimation();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, toolbar.getId());
                // Converts the shift into a margin below the toolbar. With top 800, y -634 and
                // toolbar height 56, the margin is 800 - 634 - 56 = 110 px.
                int marginTop = resultView.getTop() + (int) y - toolbar.getHeight();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.BELOW, toolbar.getId());
                layoutParams.topMargin = marginTop;
                resultView.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        resultView.startAnimation(animation);
    }

    private void fadeInIcon(View iconView) {
        Logger.debug(TAG, "animateIvResult");
        // The fade is loaded from an animation resource, with a linear interpolator set here;
        // fill-after keeps the icon in its final state.
        Animation animIvResult = AnimationUtils.loadAnimation(iconView.getContext(), R.anim.result_icon_fade_in);
        animIvResult.setInterpolator(new LinearInterpolator());
        animIvResult.setFillAfter(true);
        iconView.startAnimation(animIvResult);
    }
}
