/*
 * Big-file entry that supplies the shared section title, its own subtitle, a description and an
 * icon. It opens BigFileClearActivity without passing the entrance on. It is enabled once
 * lastCleanTime minutes have passed since the stored last big-file scan time.
 */
package app.clean.result.item;

import android.content.Context;
import android.content.Intent;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.BigFileClearActivity;

import app.util.AppContext;
import app.util.SettingsStore;

import java.util.concurrent.TimeUnit;

public class BigFileItem extends BaseResultItem {

    public BigFileItem(int itemId) {
        super(itemId);
    }

    @Override
    public Intent getTargetIntent(Context context, String entrance) {
        return BigFileClearActivity.createIntent(context);
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_section_title);
    }

    @Override
    public CharSequence getSubtitle() {
        return AppContext.getContext().getString(R.string.big_file_clear_result_subtitle);
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getContext().getString(R.string.big_file_clear_result_description);
    }

    @Override
    public boolean enable() {
        // The comparison is >=, so a difference exactly equal to the interval counts as elapsed.
        // An interval of 0 enables the item whenever the stored time is not in the future.
        long lastBigFileScanTime = SettingsStore.getLastBigFileScanTime();
        return System.currentTimeMillis() - lastBigFileScanTime >= TimeUnit.MINUTES.toMillis(lastCleanTime);
    }

    @Override
    public String getKey() {
        return "big_file";
    }

    @Override
    public int getIconRes() {
        return R.drawable.result_ic_cleaning_big_files;
    }
}
