/*
 * Supplies the DUPLICATE_FILE function item: icon and title are read from resources through the
 * application context on each call, the stat key is "duplicate_file_click", and the inherited
 * defaults make it always enabled with id 1012.
 */
package app.main.function;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.R;

import app.util.AppContext;

public class DuplicateFileFunction extends BaseFunctionItem {
    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(AppContext.getContext(), R.drawable.function_item_duplicate_ic);
    }

    @Override
    public FunctionType getTag() {
        return FunctionType.DUPLICATE_FILE;
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.duplicate_file_title);
    }

    @Override
    public String getStatKey() {
        return "duplicate_file_click";
    }
}
