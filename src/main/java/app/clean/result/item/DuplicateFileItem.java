/*
 * Duplicate-file entry that shares the common section title and opens DuplicateFileCleanActivity
 * with the entrance. Its enable check splits the interval test into steps. It compares the elapsed
 * time since the stored last duplicate-file clean against lastCleanTime converted from minutes.
 */
package app.clean.result.item;

import android.content.Context;
import android.content.Intent;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.DuplicateFileCleanActivity;

import app.util.AppContext;
import app.util.SettingsStore;

import java.util.concurrent.TimeUnit;

public class DuplicateFileItem extends BaseResultItem {

    public DuplicateFileItem(int itemId) {
        super(itemId);
    }

    @Override
    public Intent getTargetIntent(Context context, String entrance) {
        return DuplicateFileCleanActivity.createIntent(context, entrance);
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_section_title);
    }

    @Override
    public CharSequence getSubtitle() {
        return AppContext.getContext().getString(R.string.duplicate_file_subtitle);
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getContext().getString(R.string.duplicate_file_description);
    }

    @Override
    public boolean enable() {
        final long lastClean = SettingsStore.getLastCleanDuplicateFileTime();
        final long diff = System.currentTimeMillis() - lastClean;
        // minute holds milliseconds: toMillis turns lastCleanTime minutes into ms, for example 60
        // into 3,600,000. On overflow it saturates at Long.MAX_VALUE, which no realistic diff
        // reaches.
        final long minute = TimeUnit.MINUTES.toMillis(lastCleanTime);
        return diff >= minute;
    }

    @Override
    public String getKey() {
        return "duplicate_file";
    }

    @Override
    public int getIconRes() {
        return R.drawable.result_ic_cleaning_dupfiles;
    }
}
