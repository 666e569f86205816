/*
 * Supplies the POWER_SAVE function item: icon and title are read from resources through the
 * application context on each call, the stat key is "battery_save", and the inherited defaults
 * make it always enabled with id 1007.
 */
package app.main.function;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.R;

import app.util.AppContext;

public class PowerSaveFunction extends BaseFunctionItem {
    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(AppContext.getContext(), R.drawable.function_item_power_clean_ic);
    }

    @Override
    public FunctionType getTag() {
        return FunctionType.POWER_SAVE;
    }

    @Override
    public String getTitle() {
        return AppContext.getContext().getString(R.string.power_save);
    }

    @Override
    public String getStatKey() {
        return "battery_save";
    }
}
