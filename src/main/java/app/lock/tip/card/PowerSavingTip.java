/*
 * Lock-screen card for power saving. show fades the saving icon in and out inside the given
 * FrameLayout, getIntent opens PowerSavingActivity tagged as coming from the lock menu, and enable
 * offers the card only when the battery is low and unplugged. reset must follow show to end the
 * endless fade.
 */
package app.lock.tip.card;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import app.util.AppContext;
import app.util.BatteryHelper;
import app.common.log.Logger;
import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.PowerSavingActivity;

public class PowerSavingTip implements LockTip {

    public ObjectAnimator animator;

    public PowerSavingTip() {

    }

    @Override
    public void show(FrameLayout parent) {
        parent.removeAllViews();
        View root = View.inflate(parent.getContext(), R.layout.lock_tip_power_saving, null);
        View saving = root.findViewById(R.id.iv_saving);
        parent.addView(root);

        // Alpha runs from 1 to 0 over one second, then REVERSE plays it back from 0 to 1, giving a
        // steady pulse.
        animator = ObjectAnimator.ofFloat(saving, "alpha", 1.0f, 0f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    @Override
    public Intent getIntent() {
        return PowerSavingActivity.createIntent(AppContext.getContext(), "from_lock_menu");
    }

    @Override
    public boolean enable() {
        // Both checks must pass: the level must be below 50 and the device must be unplugged. For
        // example, 49 percent unplugged returns true, while 50 percent, or any plugged state,
        // returns false, and each refusal is logged.
        int batteryLevelPercent = BatteryHelper.getBatteryLevelPercent();
        int threshold = 50;
        if (batteryLevelPercent >= threshold) {
            Logger.log("LockNotification", "当前电量：" + batteryLevelPercent + " 阈值：" + threshold);
            return false;
        }

        if (BatteryHelper.isPlugged()) {
            Logger.log("LockNotification", "正在充电");
            return false;
        }

        return true;
    }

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
        return "lock_top_power_";
    }
}
