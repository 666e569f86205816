/*
 * Lock-screen card for the boost feature, following the LockTip contract. show fills the given
 * FrameLayout with the boost layout and spins its icon, getIntent opens BoostActivity tagged as
 * coming from the lock menu, and enable always returns true. reset must be called to stop the
 * animation, because show starts it with no end.
 */
package app.lock.tip.card;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import app.util.AppContext;
import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.BoostActivity;

public class BoostTip implements LockTip {

    public ObjectAnimator animator;

    public BoostTip() {

    }

    @Override
    public void show(FrameLayout parent) {
        parent.removeAllViews();
        View root = View.inflate(parent.getContext(), R.layout.lock_tip_boost, null);
        View accelerate = root.findViewById(R.id.iv_accelerate);
        parent.addView(root);

        // Rotates from 360 to 0 degrees, one full counter-clockwise turn per second, restarting
        // forever at a constant speed.
        animator = ObjectAnimator.ofFloat(accelerate, "rotation", 360f, 0f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    @Override
    public Intent getIntent() {
        return BoostActivity.createIntent(AppContext.getContext(), "from_lock_menu");
    }

    @Override
    public boolean enable() {
        return true;
    }

    @Override
    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator = null;
        }
    }

    @Override
    public String getKeyPrefix() {
        return "lock_top_boost_";
    }
}
