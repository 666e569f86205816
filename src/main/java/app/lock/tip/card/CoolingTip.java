/*
 * Lock-screen card for cooling. show spins the cooling icon inside the given FrameLayout,
 * getIntent opens CoolingActivity tagged as coming from the lock menu, and enable offers the card
 * only while the battery is hot. reset stops the endless rotation that show starts.
 */
package app.lock.tip.card;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import app.util.AppContext;
import app.util.BatteryHelper;
import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.CoolingActivity;

public class CoolingTip implements LockTip {
  public ValueAnimator animator;

  public CoolingTip() {
    Color.parseColor("#F86E6E");
    Color.parseColor("#78E5FF");
  }

  @Override
  public void show(FrameLayout parent) {
    parent.removeAllViews();
    View root = View.inflate(parent.getContext(), R.layout.lock_tip_cooling, null);
    View cooling = root.findViewById(R.id.iv_cooling);
    parent.addView(root);

    animator = ObjectAnimator.ofFloat(cooling, "rotation", 0f, 360f);
    animator.setDuration(1000);
    animator.setInterpolator(new LinearInterpolator());
    animator.setRepeatMode(ObjectAnimator.RESTART);
    animator.setRepeatCount(ObjectAnimator.INFINITE);
    animator.start();
  }

  @Override
  public Intent getIntent() {
    return CoolingActivity.createIntent(AppContext.getContext(), "from_lock_menu");
  }

  @Override
  public boolean enable() {
    // The Celsius reading is cut to an int before the comparison, so it must reach at least 36.
    // For example, 35.9 becomes 35, which is not above the threshold of 35, while 36.2 becomes 36
    // and passes. The log line records the reading, the threshold and the result.
    int temperatureCelsius = (int) BatteryHelper.getTemperatureCelsius();
    int threshold = 35;
    String valid = temperatureCelsius > threshold ? "满足条件" : "不满足条件";
    Log.d("LockNotification", "tem = " + temperatureCelsius + "阈值 = " + threshold + " , " + valid);
    return temperatureCelsius > threshold;
  }

  @Override
  public void reset() {
    if (animator != null) {
      animator.removeAllUpdateListeners();
      animator.cancel();
      animator = null;
    }
  }

  @Override
  public String getKeyPrefix() {
    return "lock_top_cooler_";
  }
}
