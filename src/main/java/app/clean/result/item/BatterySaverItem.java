/*
 * Power-saving entry for the result list that supplies resource strings and an icon. It opens
 * PowerSavingActivity and passes along the caller's entrance. It is enabled only after the
 * interval in lastCleanTime minutes has passed since the stored last power-save display time.
 */
package app.clean.result.item;

import android.content.Context;
import android.content.Intent;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.PowerSavingActivity;

import app.util.AppContext;
import app.util.SettingsStore;

import java.util.concurrent.TimeUnit;

public class BatterySaverItem extends BaseResultItem {


    public BatterySaverItem(int itemId) {
        super(itemId);
    }

    @Override
    public Intent getTargetIntent(Context context, String entrance) {
        return PowerSavingActivity.createIntent(context, entrance);
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_power_save_title);
    }

    @Override
    public CharSequence getSubtitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_power_save_subtitle);
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getContext().getString(R.string.power_save_now);
    }

    @Override
    public boolean enable() {
        // lastCleanTime is read as minutes. With 30, the threshold is 1,800,000 ms, so a stored
        // time 20 minutes ago gives false and one 30 or more minutes ago gives true.
        long lastShowPowerSaveTime = SettingsStore.getLastShowPowerSaveTime();
        return System.currentTimeMillis() - lastShowPowerSaveTime >= TimeUnit.MINUTES.toMillis(lastCleanTime);
    }

    @Override
    public String getKey() {
        return "battery_saver";
    }

    @Override
    public int getIconRes() {
        return R.drawable.result_ic_promo_batterysaver;
    }
}
