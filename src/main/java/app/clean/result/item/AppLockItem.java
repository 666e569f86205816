/*
 * App-lock promotion entry whose title, subtitle, description and icon come from app resources.
 * Whether it is offered depends only on a switch status read from AppLockContentProvider, not on
 * any minute interval.
 */
package app.clean.result.item;

import android.content.Context;
import android.content.Intent;

import com.talrobex.clean.lite.R;
import com.talrobex.superlock.lib.core.data.AppLockContentProvider;

import app.util.AppContext;

public class AppLockItem extends BaseResultItem {

    public AppLockItem(int itemId) {
        super(itemId);
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.applock_title);
    }

    @Override
    public CharSequence getSubtitle() {
        return AppContext.getContext().getString(R.string.applock_subtitle);
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getContext().getString(R.string.applock_description);
    }

    @Override
    public boolean enable() {
        // Enabled for any switch status other than 1; the inherited lastCleanTime value plays no
        // part here.
        return AppLockContentProvider.getSwitchStatus() != 1;
    }

    @Override
    public Intent getTargetIntent(Context context, String entrance) {
        return null;
    }

    @Override
    public String getKey() {
        return "app_lock";
    }

    @Override
    public int getIconRes() {
        return R.drawable.result_ic_promo_applock;
    }
}
