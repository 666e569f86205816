/*
 * Supplies the COOLING function item: icon and title are read from resources through the
 * application context on each call, the stat key is "cooler", and the inherited defaults make it
 * always enabled with id 1003.
 */
package app.main.function;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.R;

import app.util.AppContext;

public class CoolingFunction extends BaseFunctionItem{
    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(AppContext.getContext(), R.drawable.function_item_cooling_ic);
    }

    @Override
    public FunctionType getTag() {
        return FunctionType.COOLING;
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.start_cooling_title);
    }

    @Override
    public String getStatKey() {
        return "cooler";
    }
}
