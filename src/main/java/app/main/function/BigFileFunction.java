/*
 * Supplies the BIG_FILE_CLEAN function item: icon and title are read from resources through the
 * application context on each call, the stat key is "big_files_click", and the inherited defaults
 * give id 1008.
 */
package app.main.function;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.R;

import app.util.AppContext;

public class BigFileFunction extends BaseFunctionItem {
    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(AppContext.getContext(), R.drawable.function_item_big_file_ic);
    }

    @Override
    public FunctionType getTag() {
        return FunctionType.BIG_FILE_CLEAN;
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.big_file_title);
    }

    @Override
    public String getStatKey() {
        return "big_files_click";
    }
}
