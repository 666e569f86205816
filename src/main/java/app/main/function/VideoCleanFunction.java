/*
 * Supplies the VIDEO_CLEAN function item: icon and title are read from resources through the
 * application context on each call, the stat key is "video_clean_click", and the inherited
 * defaults make it always enabled with id 1009.
 */
package app.main.function;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.R;

import app.util.AppContext;

public class VideoCleanFunction extends BaseFunctionItem {
    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(AppContext.getContext(), R.drawable.function_item_video_clean_ic);
    }

    @Override
    public FunctionType getTag() {
        return FunctionType.VIDEO_CLEAN;
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.video_clean_title);
    }

    @Override
    public String getStatKey() {
        return "video_clean_click";
    }
}
