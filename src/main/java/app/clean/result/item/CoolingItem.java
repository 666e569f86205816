/*
 * Cooling entry that supplies resource strings and an icon and opens CoolingActivity with the
 * caller's entrance. It is enabled only after lastCleanTime minutes have passed since the stored
 * last cooling time.
 */
package app.clean.result.item;

import android.content.Context;
import android.content.Intent;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.CoolingActivity;

import app.util.AppContext;
import app.util.SettingsStore;

import java.util.concurrent.TimeUnit;

public class CoolingItem extends BaseResultItem {

    public CoolingItem(int itemId) {
        super(itemId);
    }

    @Override
    public Intent getTargetIntent(Context context, String entrance) {
        return CoolingActivity.createIntent(context, entrance);
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_cooling_title);
    }

    @Override
    public CharSequence getSubtitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_cooling_subtitle);
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getContext().getString(R.string.result_and_promo_accelerate_now);
    }

    @Override
    public boolean enable() {
        // If the stored time is 0, the difference equals the current epoch milliseconds. The item
        // is then enabled unless the interval exceeds that span.
        long lastCoolingTime = SettingsStore.getLastCoolingTime();

        return System.currentTimeMillis() - lastCoolingTime >= TimeUnit.MINUTES.toMillis(lastCleanTime);
    }

    @Override
    public String getKey() {
        return "cooling";
    }

    @Override
    public int getIconRes() {
        return R.drawable.result_ic_promo_cooling;
    }
}
