/*
 * Supplies the PROFESSION_CLEAN function item (id 1006, stat key "whatsapp"), with icon and title
 * read from resources through the application context on each call.
 */
package app.main.function;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.R;

import app.util.AppContext;
import app.util.PackageHelper;

public class WhatsAppFunction extends BaseFunctionItem {
    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(AppContext.getContext(), R.drawable.function_item_profession_clean_ic);
    }

    /**
     * Checked on each call, so installing or removing the package changes whether the item is
     * shown and whether it counts toward the six-item minimum.
     */
    @Override
    public boolean enable() {
        return PackageHelper.isAppInstalled("com.whatsapp");
    }

    @Override
    public FunctionType getTag() {
        return FunctionType.PROFESSION_CLEAN;
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.profession_clean_home_title);
    }

    @Override
    public String getStatKey() {
        return "whatsapp";
    }
}
