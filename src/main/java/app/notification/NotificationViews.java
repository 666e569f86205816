/*
 * Builds the ongoing notification that carries a custom RemoteViews toolbar, and styles its text
 * with the platform's default title colour. buildNotification binds to the permanent channel,
 * routes taps to a toolbar-click broadcast and marks the result as a foreground-service
 * notification. setTextWithColor probes the default colours once through readDefaultTextColors,
 * which inflates a throwaway notification and walks it with forEachView. The result goes into this
 * class's own static cache, kept separately from NotificationBuilders' cache.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import notification.icon.NotificationChannelHelper;
import app.util.AppContext;
import app.common.func.Transformer;

public class NotificationViews {
    /**
     * Flipped after the first probe even when it fails, so the probe is not repeated.
     */
    public static volatile boolean colorsLoaded = false;
    /**
     * {content colour, title colour} from the probe, or null if the temporary notification had no
     * content view.
     */
    @Nullable
    public static volatile int[] cachedTextColors = null;

    /**
     * 创建通知
     */
    public static Notification buildNotification(RemoteViews contentView) {
        // Channel creation runs on every build here, with no API-level check, and this
        // notification shares the permanent channel with the daemon notification.
        NotificationChannelHelper.createChannel(AppContext.getContext(), "clean.lite.daemon_permanent", "clean.lite.daemon_permanent");
        NotificationCompat.Builder builder = NotificationChannelHelper.createBuilder(AppContext.getContext(), "clean.lite.daemon_permanent");
        builder.setSound(null);
        // icon
        builder.setSmallIcon(2131165573);
        builder.setWhen(System.currentTimeMillis());
        // The custom view is set through both the newer and the legacy content-view setter.
        builder.setCustomContentView(contentView);
        builder.setContent(contentView);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setOngoing(true);

        // 创建点击跳转
        Intent toolbarIntent = new Intent("com.talrobex.clean.lite.notification.ToolbarClick");
        // The -2 menu id is what the receiver of this action gets for a tap on the notification
        // body itself.
        toolbarIntent.putExtra("menu_id", -2L);
        // Request code 10000 with FLAG_UPDATE_CURRENT makes a rebuild update the same
        // PendingIntent's extras; FLAG_IMMUTABLE satisfies API 31+.
        builder.setContentIntent(PendingIntent.getBroadcast(AppContext.getContext(), 10000, toolbarIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        Notification notification = builder.build();
        // Set directly on flags after build(), since the flag is not applied through the builder
        // here.
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        return notification;
    }

    public static void setTextWithColor(RemoteViews contentView, @IdRes int viewId, String text) {

        if (contentView == null) {
            return;
        }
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
        // Marker texts that identify the default content and title TextViews after inflation; they
        // must match the comparisons below.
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
            // On failure root stays null, both walks then do nothing and {0, 0} is returned.
            root = (ViewGroup) remoteViews.apply(context, container);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two full walks, one per marker; if a marker occurs more than once, the last TextView
        // visited sets the colour.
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
        // Visits root first, then each child subtree in index order.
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
