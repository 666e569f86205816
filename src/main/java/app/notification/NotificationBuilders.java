/*
 * Builds the app's silent, ongoing notifications and styles text inside their custom RemoteViews.
 * Each builder gets its channel and NotificationCompat.Builder from NotificationChannelHelper,
 * sets silent and ongoing options, and attaches a PendingIntent for taps. setTextWithColor probes
 * the platform's default notification text colours on first use through readDefaultTextColors and
 * caches them in the two static fields. readDefaultTextColors inflates a throwaway notification
 * and walks its view tree with forEachView to find those colours.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.ui.activity.MainActivity;
import com.tradplus.ads.core.R;

import notification.icon.NotificationChannelHelper;
import app.util.AppContext;
import app.util.DeviceIdUtils;
import app.common.func.Transformer;

public class NotificationBuilders {
    /**
     * Set after the first probe whether or not it found colours, so later calls skip the costly
     * inflation.
     */
    public static volatile boolean colorsLoaded = false;

    /**
     * Probe result as {content colour, title colour}, or null when the temporary notification had
     * no content view; a 0 entry means that text view was not found.
     */
    @Nullable
    public static volatile int[] cachedTextColors = null;

    /**
     * 创建常驻通知
     */
    public static Notification buildDaemonNotification() {
        // Silent notification whose tap opens the main activity with a from-notification extra;
        // the channel is only created on API 26+, but the builder is always bound to the same
        // channel id.
        Context context = AppContext.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.createChannel(AppContext.getContext(), "clean.lite.daemon_permanent", "clean.lite.daemon_permanent");
        }
        NotificationCompat.Builder builder = NotificationChannelHelper.createBuilder(AppContext.getContext(), "clean.lite.daemon_permanent");
        builder.setSound(null);
        // icon
        builder.setSmallIcon(2131165635);
        builder.setColor(ContextCompat.getColor(context, 2131034183));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(2131755277));

        // 创建点击跳转
        Intent activityIntent = MainActivity.createIntent(context, "from_notification", true);
        // Request code 0 with FLAG_UPDATE_CURRENT means a rebuild updates the extras of the
        // existing matching PendingIntent rather than adding another; FLAG_IMMUTABLE is needed
        // because API 31+ rejects PendingIntents without a mutability flag.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Notification notification = builder.build();

        return notification;
    }

    /**
     * Serves as the channel id, the channel name and the group key below.
     */
    public static final String CLEAN_NOTIFICATION_CHANNEL_ID = "clean.lite.notification";

    public static Notification buildCleanNotification(RemoteViews contentView) {

        // Taps are delivered as a broadcast with this custom action instead of opening an
        // activity, so whichever receiver handles the action decides what a tap does.
        String action = "com.talrobex.clean.lite.notification.clean.CLICK";
        Intent intent = new Intent(action);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationChannelHelper.createChannel(AppContext.getContext(),CLEAN_NOTIFICATION_CHANNEL_ID, CLEAN_NOTIFICATION_CHANNEL_ID);
        NotificationCompat.Builder builder = NotificationChannelHelper.createBuilder(AppContext.getContext(), CLEAN_NOTIFICATION_CHANNEL_ID);
        // icon
        builder.setSmallIcon(2131165635);
        // The same RemoteViews is passed through both the legacy and the newer content-view
        // setter.
        builder.setContent(contentView);
        builder.setCustomContentView(contentView);

        // PRIORITY_MAX only affects ranking before API 26; on later versions the channel's
        // importance applies instead.
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(false);
        builder.setWhen(System.currentTimeMillis());

        // The notification is made its own group summary unless grouping is requested on API 29+.
        // For example, on API 28 it is always a summary; on API 30 it is one only when
        // shouldGroupNotifications() returns false.
        if (!DeviceIdUtils.shouldGroupNotifications() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            builder.setGroup(CLEAN_NOTIFICATION_CHANNEL_ID);
            builder.setGroupSummary(true);
        }
        builder.setVibrate(null);
        // Ongoing together with autoCancel false keeps the notification in place after a tap and
        // stops it being swiped away.
        builder.setOngoing(true);
        // 彻底无提示音
        builder.setSound(null);
        return builder.build();
    }

    public static void setTextWithColor(RemoteViews contentView, @IdRes int viewId, String text) {

        if (contentView == null) {
            return;
        }
        // The text is set before the colour lookup, so a null or failed probe still leaves the new
        // text in place.
        contentView.setTextViewText(viewId, text);

        if (!colorsLoaded) {
            cachedTextColors = readDefaultTextColors(AppContext.getContext());
            colorsLoaded = true; // 不管成功失败，只读取一次
        }
        // 缓存里有值，就设效果到 viewId 里
        if (cachedTextColors != null && cachedTextColors.length == 2) {
            int textColor = cachedTextColors[1]; // 0=contentTextView, 1=titleTextView
            if (textColor != 0) {
                contentView.setTextColor(viewId, textColor);
            }
        }
    }

    public static int[] readDefaultTextColors(Context context) {
        final int[] colors = {0, 0};
        // 1. 用 NotificationCompat.Builder 构造一个临时通知
        NotificationCompat.Builder tempBuilder = new NotificationCompat.Builder(context);
        // These marker strings are how the matching TextViews are recognised after inflation, so
        // they must equal the strings compared below.
        tempBuilder.setContentText("contentStr");
        tempBuilder.setContentTitle("titleStr");
        Notification tempNotification = tempBuilder.build();

        // 2. 拿到它的 RemoteViews，里面就是系统默认布局
        RemoteViews remoteViews = tempNotification.contentView;
        if (remoteViews == null) {
            return null;
        }
        ViewGroup root = null;
        try {
            // 3. 手动 inflate 这个 RemoteViews
            FrameLayout container = new FrameLayout(context);
            // If apply throws, root stays null, both walks do nothing and {0, 0} is returned,
            // which setTextWithColor then ignores.
            root = (ViewGroup) remoteViews.apply(context, container);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first walk records the content colour and the second the title colour; if a marker
        // appears in several TextViews, the last one visited wins.
        forEachView(root, new Transformer<View, Void>() {
            @Override
            public Void apply(View view) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    CharSequence text = textView.getText();
                    if (TextUtils.equals("contentStr", text)) {
                        colors[0] = textView.getCurrentTextColor();
                    }
                }
                return null;
            }
        });
        forEachView(root, new Transformer<View, Void>() {
            @Override
            public Void apply(View view) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    CharSequence text = textView.getText();
                    if (TextUtils.equals("titleStr", text)) {
                        colors[1] = textView.getCurrentTextColor();
                    }
                }
                return null;
            }
        });
        return colors;
    }

    /**
     * 对根 View 以及其所有子孙 View 递归执行回调
     */
    public static void forEachView(View root, Transformer<View, Void> callback) {
        // Pre-order depth-first walk: the callback sees each parent before its children, and the
        // children in index order.
        if (root == null || callback == null) return;
        // 执行父布局的回调
        callback.apply(root);
        // 如果有子 View 就递归
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                forEachView(vg.getChildAt(i), callback);
            }
        }
    }
}
