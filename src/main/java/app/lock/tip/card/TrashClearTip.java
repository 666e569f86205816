/*
 * Lock-screen card for trash cleaning. show loads the clean layout into the given FrameLayout and
 * spins its icon clockwise once per second without end, getIntent opens TrashClearActivity tagged
 * as coming from the lock menu, and enable always returns true.
 */
package app.lock.tip.card;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import app.util.AppContext;
import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.TrashClearActivity;

public class TrashClearTip implements LockTip {

    public ObjectAnimator animator;

    public TrashClearTip() {

    }

    @Override
    public void show(FrameLayout parent) {
        parent.removeAllViews();
        View root = View.inflate(parent.getContext(), R.layout.lock_tip_clear, null);
        // The icon is looked up by the id iv_cooling inside the lock_tip_clear layout, so that
        // layout must contain a view with this id to be animated.
        View accelerate = root.findViewById(R.id.iv_cooling);
        parent.addView(root);

        animator = ObjectAnimator.ofFloat(accelerate, "rotation", 0f, 360f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    @Override
    public Intent getIntent() {
        return TrashClearActivity.createIntent(AppContext.getContext(), "from_lock_menu");
    }

    /**
     * Clears the listeners and cancels the loop; setting animator to null makes later calls do
     * nothing until show runs again.
     */
    @Override
    public void reset() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public String getKeyPrefix() {
        return "lock_top_clean_";
    }

    @Override
    public boolean enable() {
        return true;
    }
}
