/*
 * Video-clean entry that supplies the shared section title, a subtitle, a description and an icon.
 * It opens VideoClearActivity without the entrance. It is enabled once lastCleanTime minutes have
 * passed since the stored last video-clean display time.
 */
package app.clean.result.item;

import android.content.Context;
import android.content.Intent;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.VideoClearActivity;

import app.util.AppContext;
import app.util.SettingsStore;

import java.util.concurrent.TimeUnit;

public class VideoCleanItem extends BaseResultItem {

    public VideoCleanItem(int itemId) {
        super(itemId);
    }

    @Override
    public Intent getTargetIntent(Context context, String entrance) {
        return VideoClearActivity.createIntent(context);
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_section_title);
    }

    @Override
    public CharSequence getSubtitle() {
        return AppContext.getContext().getString(R.string.video_clean_result_subtitle);
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getContext().getString(R.string.video_clean_result_description);
    }

    @Override
    public boolean enable() {
        // A stored time later than now makes the difference negative, so the item stays disabled
        // for any non-negative interval.
        long lastShowVideoCleanTime = SettingsStore.getLastShowVideoCleanTime();
        return System.currentTimeMillis() - lastShowVideoCleanTime >= TimeUnit.MINUTES.toMillis(lastCleanTime);
    }

    @Override
    public String getKey() {
        return "video_clean";
    }

    @Override
    public int getIconRes() {
        return R.drawable.result_ic_cleaning_videofiles;
    }
}
