/*
 * Supplies the APP_LOCK function item: icon and title are read from resources through the
 * application context on each call, and the inherited defaults make it always enabled with id
 * 1005.
 */
package app.main.function;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.R;

import app.util.AppContext;

public class AppLockFunction extends BaseFunctionItem {
    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(AppContext.getContext(), R.drawable.function_item_applock_ic);
    }

    @Override
    public FunctionType getTag() {
        return FunctionType.APP_LOCK;
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.start_app_lock_title);
    }

    @Override
    public String getStatKey() {
        return "locker";
    }

    /**
     * Does nothing, the same as the inherited refresh.
     */
    @Override
    public void refresh() {

    }
}
