/*
 * Phone-boost entry that supplies resource strings and an icon and opens BoostActivity with the
 * caller's entrance. It is enabled once lastCleanTime minutes have passed since the stored last
 * process clean time.
 */
package app.clean.result.item;

import android.content.Context;
import android.content.Intent;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.BoostActivity;

import app.util.AppContext;
import app.util.SettingsStore;

import java.util.concurrent.TimeUnit;

public class PhoneBoostItem extends BaseResultItem {

    public PhoneBoostItem(int itemId) {
        super(itemId);
    }

    @Override
    public Intent getTargetIntent(Context context, String entrance) {
        return BoostActivity.createIntent(context, entrance);
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_phone_boost_title);
    }

    @Override
    public CharSequence getSubtitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_phone_boost_subtitle);
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getContext().getString(R.string.result_and_promo_phone_boost_description);
    }

    @Override
    public boolean enable() {
        // With lastCleanTime 15, the threshold is 900,000 ms. A process clean stored 16 minutes
        // ago (960,000 ms) enables the item, while one 14 minutes ago does not.
        long lastCleanProcessTime = SettingsStore.getLastCleanProcessTime();
        return System.currentTimeMillis() - lastCleanProcessTime >= TimeUnit.MINUTES.toMillis(lastCleanTime);
    }

    @Override
    public String getKey() {
        return "phone_boost";
    }

    @Override
    public int getIconRes() {
        return R.drawable.result_ic_promo_boost;
    }
}
