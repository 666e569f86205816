/*
 * Builds the alert notification that shows how many notifications the content provider reports,
 * with up to three app icons and a plus marker. buildNotification asks for the count; if it is
 * positive, buildRemoteViews fills the layout, otherwise the daemon notification is returned.
 * Inside buildRemoteViews, pickBitmaps turns the provider's list into at most four icons from
 * distinct packages, and bindBitmaps maps them onto the layout. The title shows the count, and the
 * subtitle is a fixed string.
 */
package app.notification.builder;

import android.annotation.TargetApi;
import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.work.notification.core.NotificationContentProvider;
import com.talrobex.clean.lite.work.notification.model.NotificationWrapper;

import app.notification.NotificationBuilders;
import notification.icon.NotificationIconLoader;
import app.util.AppContext;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContentViewBuilder {

    public Notification buildNotification() {
        int count = NotificationContentProvider.requestNotificationCount();
        if (count > 0) {
            // Only a positive count reaches buildRemoteViews, which keeps its from = 1 contract.
            return NotificationBuilders.buildCleanNotification(this.buildRemoteViews(count));
        }
        return NotificationBuilders.buildDaemonNotification();
    }

    @NonNull
    public RemoteViews buildRemoteViews(@IntRange(from = 1) int warningCount) {
        RemoteViews rv = new RemoteViews(AppContext.get().getPackageName(), R.layout.alert_notification);

        List<NotificationWrapper> wrappers = NotificationContentProvider.requestNotificationList();
        Bitmap[] icons = this.pickBitmaps(wrappers);
        this.bindBitmaps(rv, icons, warningCount);

        NotificationBuilders.setTextWithColor(rv, R.id.notification_title, String.valueOf(warningCount));
        // A count of 4 keeps the colour applied by setTextWithColor, while 5 or more overrides it
        // with red.
        if (warningCount >= 5) {
            rv.setTextColor(R.id.notification_title, ResourcesCompat.getColor(AppContext.get().getResources(), R.color.mine_red, null));
        }
        String subTitle = AppContext.get().getString(R.string.daemon_notification_subtitle);
        NotificationBuilders.setTextWithColor(rv, R.id.notification_subtitle, subTitle);
        return rv;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final Bitmap[] pickBitmaps(List<NotificationWrapper> wrappers) {
        // The array always has four slots, and any slot that is not filled stays null; bindBitmaps
        // reads all four indexes.
        Bitmap[] bitmaps = new Bitmap[4];
        int validCount = 0;
        Set<String> uniqueSet = new HashSet<>();
        if (wrappers != null && wrappers.size() > 0) {
            long size = wrappers.size();
            for (int i = 0; i < size; ++i) {
                NotificationWrapper wrapper = wrappers.get(i);
                // A package that already has an icon is skipped, so repeated entries never take a
                // second slot.
                if (!uniqueSet.contains(wrapper.packageName)) {
                    // The app's own package gets the bundled drawable; if decoding gives null, the
                    // next check falls back to the icon loader.
                    if (wrapper.packageName.equals(AppContext.get().getPackageName())) {
                        bitmaps[validCount] = BitmapFactory.decodeResource(AppContext.get().getResources(), R.drawable.icon_trash_clean);
                    }
                    if (bitmaps[validCount] == null) {
                        bitmaps[validCount] = NotificationIconLoader.getInstance().loadIcon(wrapper.packageName);
                    }
                    // A slot advances only when an icon was obtained, and the package is recorded
                    // only then. A failed load leaves the slot null for the next package, and a
                    // later entry with the same package is tried again.
                    if (bitmaps[validCount] != null) {
                        uniqueSet.add(wrapper.packageName);
                        ++validCount;
                    }
                }
                // For entries A, A, B, C, D, E the result is A, B, C, D, returned as soon as D
                // fills the fourth slot, so E is never loaded.
                if (validCount >= 4) {
                    return bitmaps;
                }
            }
        }
        return bitmaps;
    }

    public final void bindBitmaps(RemoteViews rv, Bitmap[] icons, int count) {
        // Indexes 0 to 2 each have an image view that is shown with its icon or hidden when the
        // icon is null; index 3 matches no branch.
        for (int i = 0; i < 4; ++i) {
            Bitmap bitmap = icons[i];
            if (i == 0) {
                if (bitmap != null) {
                    rv.setImageViewBitmap(R.id.notification_app_1, bitmap);
                    rv.setViewVisibility(R.id.notification_app_1, View.VISIBLE);
                } else {
                    rv.setViewVisibility(R.id.notification_app_1, View.GONE);
                }
            }
            if (i == 1) {
                if (bitmap != null) {
                    rv.setImageViewBitmap(R.id.notification_app_2, bitmap);
                    rv.setViewVisibility(R.id.notification_app_2, View.VISIBLE);
                } else {
                    rv.setViewVisibility(R.id.notification_app_2, View.GONE);
                }
            }
            if (i == 2) {
                if (bitmap != null) {
                    rv.setImageViewBitmap(R.id.notification_app_3, bitmap);
                    rv.setViewVisibility(R.id.notification_app_3, View.VISIBLE);
                } else {
                    rv.setViewVisibility(R.id.notification_app_3, View.GONE);
                }
            }
        }
        // A fourth icon means at least four distinct packages had icons, so the plus marker stands
        // in for every icon beyond the three shown.
        if (icons[3] == null) {
            rv.setViewVisibility(R.id.notification_plus, View.GONE);
        } else {
            rv.setViewVisibility(R.id.notification_plus, View.VISIBLE);
        }
    }
}
