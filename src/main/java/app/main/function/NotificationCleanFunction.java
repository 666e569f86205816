/*
 * Supplies the NOTIFICATION_CLEAN function item with id 1004 and stat key "notification"; icon and
 * title are read from resources through the application context on each call.
 */
package app.main.function;

import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.R;

import app.util.AppContext;

public class NotificationCleanFunction extends BaseFunctionItem {
    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(AppContext.getContext(), R.drawable.function_item_notification_clean_ic);
    }

    /**
     * KITKAT is API 19; below it the item is disabled, so collectEnabledItems leaves it out and
     * isOrderValid does not count it.
     */
    @Override
    public boolean enable() {
        // V18及以下不支持通知栏清理
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public FunctionType getTag() {
        return FunctionType.NOTIFICATION_CLEAN;
    }

    @Override
    public String getTitle() {
        return AppContext.getContext().getString(R.string.notification_manager_title);
    }

    @Override
    public String getStatKey() {
        return "notification";
    }
}
