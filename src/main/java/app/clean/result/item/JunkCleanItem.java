/*
 * Junk-clean entry that shares the common section title and opens TrashClearActivity with the
 * entrance. Its enable check logs the interval, then refuses the item while the time since the
 * stored last trash clean is still shorter than lastCleanTime minutes.
 */
package app.clean.result.item;

import android.content.Context;
import android.content.Intent;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.TrashClearActivity;

import app.util.AppContext;
import app.util.SettingsStore;

import app.common.log.Logger;

import java.util.concurrent.TimeUnit;

public class JunkCleanItem extends BaseResultItem {

    public JunkCleanItem(int itemId) {
        super(itemId);
    }

    @Override
    public Intent getTargetIntent(Context context, String entrance) {
        return TrashClearActivity.createIntent(context, entrance);
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_section_title);
    }

    @Override
    public CharSequence getSubtitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_junk_clean_subtitle);
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getContext().getString(R.string.result_and_promo_junk_clean_list_item);
    }

    @Override
    public boolean enable() {
        long lastCleanTrashTime = SettingsStore.getLastCleanTrashTime();
        // Logs the interval before the check, so each enable call leaves a trace of the minute
        // value used.
        Logger.log("interval = " + lastCleanTime);
        // With an interval of 10 and a stored clean 9 minutes ago, 540,000 ms is below 600,000 ms,
        // so the item is refused.
        if (System.currentTimeMillis() - lastCleanTrashTime < TimeUnit.MINUTES.toMillis(lastCleanTime)) {
            Logger.log("在时间间隔内");
            return false;
        }
        return true;
    }

    @Override
    public String getKey() {
        return "junk_clean";
    }

    @Override
    public int getIconRes() {
        return R.drawable.result_ic_promo_cleaning_rubbish;
    }
}
