/*
 * Notification-clean entry whose enable check runs a fixed sequence of tests, where the first one
 * that decides ends the call. The tests are the OS version, the minute interval since the stored
 * last display, whether NotificationCleanConfig reports the feature as enabled, and the
 * junk-notification count from NotificationContentProvider. getTargetIntent reads the same config
 * flag, so an item offered while the feature is off leads to the guide activity instead of the
 * cleaner.
 */
package app.clean.result.item;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.notification.cleaner.NotificationCleanerActivity;
import com.talrobex.clean.lite.ui.activity.notification.guide.NotificationCleanerGuideActivity;
import com.talrobex.clean.lite.work.notification.core.NotificationContentProvider;

import app.notification.NotificationCleanConfig;
import app.util.AppContext;
import app.util.SettingsStore;

import app.common.log.Logger;

import java.util.concurrent.TimeUnit;

/**
 * 垃圾通知清理
 */
public class NotificationCleanItem extends BaseResultItem {

    public NotificationCleanItem(int itemId) {
        super(itemId);
    }

    @Override
    public Intent getTargetIntent(Context context, String entrance) {
        // The entrance is not used. When the feature is off, the guide activity is opened instead
        // of NotificationCleanerActivity.
        if (!NotificationCleanConfig.isEnabled()) {
            return new Intent(context, NotificationCleanerGuideActivity.class);
        }
        return new Intent(context, NotificationCleanerActivity.class);
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_section_title);
    }

    @Override
    public CharSequence getSubtitle() {
        return AppContext.getContext().getString(R.string.notification_clean_result_subtitle);
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getContext().getString(R.string.notification_clean_result_description);
    }

    @Override
    public boolean enable() {
        // Devices below API 18, Android 4.3, are never offered this item, whatever the other
        // checks would say.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logger.log("版本号小于4.3");
            return false;
        }
        long lastShowNotificationCleanTime = SettingsStore.getLastShowNotificationCleanTime();
        // Inside the interval the item is refused before the config or the content provider is
        // consulted.
        if (System.currentTimeMillis() - lastShowNotificationCleanTime < TimeUnit.MINUTES.toMillis(lastCleanTime)) {
            Logger.log("在间隔时间内不展示");
            return false;
        }
        // When the feature is off, the item is recommended without counting notifications. The
        // count query below therefore runs only once the feature is enabled.
        if (!NotificationCleanConfig.isEnabled()) {
            Logger.log("通知栏清理不可用，推荐");
            return true;
        }
        // Only a positive count recommends the item; a count of 0 or a negative value falls
        // through to false.
        if (NotificationContentProvider.requestNotificationCount() > 0) {
            Logger.log("垃圾通知大于0，推荐");

            return true;
        }
        Logger.log("垃圾通知不大于0，不推荐");
        return false;
    }

    @Override
    public String getKey() {
        return "notification_clean";
    }

    @Override
    public int getIconRes() {
        return R.drawable.result_ic_cleaning_rubbishnotification;
    }
}
