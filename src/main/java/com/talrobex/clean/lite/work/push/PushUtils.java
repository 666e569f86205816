/*
 * Decides when and how to show the app's push prompts, and handles taps on them. tryPush checks
 * storage permission, a global interval and a server switch, then nextConditionIndex picks the
 * next eligible entry of conditions in round-robin order. The chosen condition is shown as a
 * floating window, as an imitation-notification activity, or as a notification built by
 * buildNotification. Each route ends in a broadcast from createClickIntent, which PushReceiver
 * turns into a click report and the condition's own activity. pendingCondition keeps the condition
 * currently in the notification bar so it can be reposted as a low-priority default notification.
 */
package com.talrobex.clean.lite.work.push;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.ImitateNotificationActivity;
import com.talrobex.clean.lite.work.push.info.BigFileNotifyInfo;
import com.talrobex.clean.lite.work.push.info.BoostNotifyInfo;
import com.talrobex.clean.lite.work.push.info.CoolingNotifyInfo;
import com.talrobex.clean.lite.work.push.info.DuplicateFileNotifyInfo;
import com.talrobex.clean.lite.work.push.info.IPushCondition;
import com.talrobex.clean.lite.work.push.info.InstallLockPush;
import com.talrobex.clean.lite.work.push.info.PowerNotifyInfo;
import com.talrobex.clean.lite.work.push.info.ProfessionalNotifyInfo;
import com.talrobex.clean.lite.work.push.info.TrashCleanNotifyInfo;
import com.lzf.easyfloat.EasyFloat;

import app.common.log.Logger;
import app.lock.tip.TimedAppLockInfo;
import app.util.PackageHelper;
import app.util.OverlayPermissionUtils;
import app.util.PermissionHelper;
import base.app.clean.core.util.VersionHelper;
import app.util.AppContext;
import app.util.DeviceIdUtils;
import app.util.ToastUtil;
import app.statistics.ReportDispatcher;
import app.clean.scan.lock.LockedAppManager;
import notification.icon.NotificationChannelHelper;
import app.push.settings.PushSettings;
import base.floatwindow.core.enums.DisplayPattern;
import base.floatwindow.core.enums.SidePosition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PushUtils {

    /**
     * Order matters here: nextConditionIndex stores and resumes rotation by list position, so
     * inserting or reordering entries changes which condition follows a stored index.
     */
    public static final List<IPushCondition> conditions = new ArrayList<>();
    /**
     * 目前正在通知栏中通知的消息
     */
    public static IPushCondition pendingCondition = null;

    static {
        // Filled once when the class loads; ProfessionalNotifyInfo and InstallLockPush are not
        // part of this rotation and reach the screen through other calls such as pushCondition.
        conditions.add(new DuplicateFileNotifyInfo());
        conditions.add(new TrashCleanNotifyInfo());
        conditions.add(new BoostNotifyInfo());
        conditions.add(new CoolingNotifyInfo());
        conditions.add(new PowerNotifyInfo());
        conditions.add(new BigFileNotifyInfo());
    }

    /**
     * Reposts the pending condition as a quiet default notification, then broadcasts
     * "action_shrink"; when pendingCondition is null nothing is reposted, but the broadcast is
     * still sent.
     */
    public static void sendShrinkAction() {
        PushUtils.showDefaultNotification(pendingCondition);
        Intent shrinkIntent = new Intent("action_shrink");
        AppContext.get().sendBroadcast(shrinkIntent);
    }

    /**
     * 定制化通知推送
     */
    public static void pushCondition(IPushCondition condition) {

        // A null condition is ignored. Unlike tryPush, this path records no push time or index, so
        // it neither consumes the global interval nor the per-type 24-hour window.
        if (condition != null) {
            if (PushSettings.isFloatWindowEnabled()) {
                if (OverlayPermissionUtils.canDrawOverlays(AppContext.get())) {
                    Logger.d("PushNotify", "push(floatwindow)：" + condition.getType());
                    showFloatWindow(condition);
                } else if (Build.VERSION.SDK_INT < 29) {
                    Logger.d("PushNotify", "push(activity)：" + condition.getType());
                    pushViaActivity(condition);
                } else {
                    Logger.d("PushNotify", "push(notification)：" + condition.getType());
                    showNotification(condition);
                }
            } else {
                Logger.d("PushNotify", "云控 float Window 关闭，push(notification)：" + condition.getType());
                showNotification(condition);
            }
        }
    }

    public static void showFloatWindow(IPushCondition condition) {
        // Floating push window shown at the top of the screen
        EasyFloat.Builder builder = EasyFloat.with(AppContext.get());
        // Pinned to the top edge, not draggable, kept visible in all display states and stretched
        // to full width; the tag lets bindFloatView dismiss this exact window later.
        builder.setGravity(Gravity.TOP);
        builder.setDragEnable(false);
        builder.setSidePattern(SidePosition.TOP);
        builder.setShowPattern(DisplayPattern.ALL_TIME);
        builder.setMatchParent(true, false);
        // The layout is bound lazily through the callback, so bindFloatView runs when EasyFloat
        // inflates the view, not at this call.
        builder.setLayout(R.layout.layout_notification_window, view -> bindFloatView(condition, view));
        builder.setTag("PushNotify");
        builder.show();
        // Professional conditions add their package name as an extra to the show report; all
        // others report only the prefixed event name.
        if (condition instanceof ProfessionalNotifyInfo) {
            ProfessionalNotifyInfo professionalNotifyInfo = (ProfessionalNotifyInfo) condition;
            ReportDispatcher.getInstance().reportEventWithExtraFlag("push_floatwindow", condition.getTagPrefix() + "float_show", professionalNotifyInfo.packageName, false);
        } else {
            ReportDispatcher.getInstance().reportEventFlag("push_floatwindow", condition.getTagPrefix() + "float_show", false);
        }
    }

    public static void showNotification(IPushCondition condition) {
        // Set before building so a later shrink or non-click broadcast to PushReceiver can repost
        // this same condition.
        pendingCondition = condition;
        // The channel id and push type are both "clean.lite.push", which gives a high-importance
        // channel and PRIORITY_HIGH in buildNotification.
        buildNotification(condition, "clean.lite.push", "clean.lite.push");
        reportPushEvent("show", condition, false);
    }

    public static void pushViaActivity(IPushCondition condition) {
        try {
            // Statistics are on here because the click report has not been sent yet on this route;
            // the activity later fires this intent as its action.
            Intent clickIntent = createClickIntent(condition, true);
            Intent intent = ImitateNotificationActivity.createIntentFromNotification(AppContext.get(), condition);
            intent.putExtra("key_push_action_intent", clickIntent);
            // The condition's type is the request code, so two pushes of the same type share one
            // PendingIntent and FLAG_UPDATE_CURRENT replaces its extras with the latest ones.
            PendingIntent activity = PendingIntent.getActivity(AppContext.get(), condition.getType(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            activity.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    public static void showDefaultNotification(IPushCondition pushCondition) {
        if (pushCondition == null) return;
        // Reuses the "clean.lite.push.default" channel, which is created with minimum importance
        // and gets PRIORITY_MIN, and sends no show report.
        pendingCondition = pushCondition;
        buildNotification(pushCondition, "clean.lite.push.default", "clean.lite.push.default");
    }

    public static void tryPush(Context context) {
        // From Android 11 (R) the all-files-access grant is required; below it both legacy read
        // and write storage permissions must be held, otherwise nothing is pushed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!PermissionHelper.isAllFilesAccessGranted()) {
                Logger.d("PushNotify", "Android R 未获取到外部存储权限，不弹 push");
                return;
            }
        } else {
            if (!PermissionHelper.hasPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                Logger.d("PushNotify", "未获取到外部存储权限，不弹 push");
                return;
            }
        }
        //在推送时间间隔内
        if (System.currentTimeMillis() - PushSettings.getLastPushTime() < PushSettings.getPushInterval()) {
            Logger.d("PushNotify", "在推送时间间隔内");
            return;
        }

        if (!PushSettings.isPushEnabled()) {
            Logger.d("PushNotify", "服务端配置不可用");
            return;
        }

        // Returns -1 when no condition is both willing to show and outside its own 24-hour window;
        // then nothing is shown or stored.
        final int realIndex = nextConditionIndex();
        if (realIndex != -1) {
            IPushCondition condition = conditions.get(realIndex);
            if (PushSettings.isFloatWindowEnabled()) {
                if (OverlayPermissionUtils.canDrawOverlays(AppContext.get())) {
                    Logger.d("PushNotify", "push(floatwindow)：" + condition.getType());
                    showFloatWindow(condition);
                } else if (Build.VERSION.SDK_INT < 29) {
                    Logger.d("PushNotify", "push(activity)：" + condition.getType());
                    pushViaActivity(condition);
                } else {
                    Logger.d("PushNotify", "push(notification)：" + condition.getType());
                    showNotification(condition);
                }
            } else {
                Logger.d("PushNotify", "云控 float Window 关闭，push(notification)：" + condition.getType());
                showNotification(condition);
            }
            // Logged and stored whichever route was taken, even if the float window or activity
            // did not actually appear.
            Logger.d("PushNotify", "push推送成功");
            // The stored index drives the next rotation start, the global time feeds the interval
            // check above, and the per-type time feeds isIntervalElapsed.
            PushSettings.setLastPushIndex(realIndex);
            PushSettings.setLastPushTime(System.currentTimeMillis());
            PushSettings.setLastPushTimeWithId(condition.getType(), System.currentTimeMillis());
        }
    }

    public static int nextConditionIndex() {
        int targetIndex = -1;
        // Starts one past the last pushed position. With 6 conditions and a last index of 4, it
        // tries 5, 0, 1, 2, 3, 4 in that order, so each condition is checked exactly once and the
        // one just shown comes last.
        int currentIndex = PushSettings.getLastPushIndex() + 1;
        for (int i = 0; i < conditions.size(); i++) {
            // The modulo wraps indexes past the end; a stored index of 5 gives a start of 6, which
            // maps to 0.
            int realIndex = (currentIndex + i) % conditions.size();
            IPushCondition condition = conditions.get(realIndex);
            if (condition.shouldShow() && isIntervalElapsed(condition)) {
                targetIndex = realIndex;
                break;
            }
        }
        return targetIndex;
    }


    /**
     * 根据推送间隔时间，通知栏和弹窗方式在同一天内禁止即只能弹一次
     */
    public static boolean isIntervalElapsed(IPushCondition condition) {
        // Strictly greater than 24 hours since this type was last pushed; a type with no stored
        // time passes only if its stored default lies more than a day in the past.
        boolean result = System.currentTimeMillis() - PushSettings.getLastPushTimeWithId(condition.getType()) >
                TimeUnit.HOURS.toMillis(24);
        if (!result) {
            Logger.d("PushNotify", "当次推送类型为：" + condition.getType() + ",距离上次推送时间在24小时以内,");
        }
        return result;
    }

    public static void bindFloatView(IPushCondition condition, View view) {
        ImageView icon = view.findViewById(R.id.iv_icon);
        TextView title = view.findViewById(R.id.text_title);
        TextView description = view.findViewById(R.id.text_desc);
        // Fills the same three ids that createRemoteViews fills, so the float layout must contain
        // iv_icon, text_title and text_desc, plus iv_close.
        icon.setImageResource(condition.getIconRes());
        title.setText(condition.getTitle());
        description.setText(condition.getContentText());
        // The condition is kept on the view so the click listener reads it back from the clicked
        // view.
        view.setTag(condition);
        view.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (condition instanceof ProfessionalNotifyInfo) {
                ProfessionalNotifyInfo professionalNotifyInfo = (ProfessionalNotifyInfo) condition;
                ReportDispatcher.getInstance().reportEventWithExtraFlag("push_floatwindow", condition.getTagPrefix() + "float_close", professionalNotifyInfo.packageName, false);
            } else {
                ReportDispatcher.getInstance().reportEventFlag("push_floatwindow", condition.getTagPrefix() + "float_close", false);
            }
            // Dismisses by the tag set in showFloatWindow; closing reports only float_close and
            // sends no click broadcast.
            EasyFloat.dismiss("PushNotify");
        });
        view.setOnClickListener(v -> {
            if (condition instanceof ProfessionalNotifyInfo) {
                ProfessionalNotifyInfo professionalNotifyInfo = (ProfessionalNotifyInfo) condition;
                ReportDispatcher.getInstance().reportEventWithExtraFlag("push_floatwindow", condition.getTagPrefix() + "float_click", professionalNotifyInfo.packageName, false);
            } else {
                ReportDispatcher.getInstance().reportEventFlag("push_floatwindow", condition.getTagPrefix() + "float_click", false);
            }
            // The window is removed before the click broadcast is sent.
            EasyFloat.dismiss("PushNotify");
            // Statistics are off because float_click was already reported above, so PushReceiver
            // will not also report a push click.
            Intent i = createClickIntent((IPushCondition) v.getTag(), false);
            AppContext.get().sendBroadcast(i);
        });
    }

    public static void buildNotification(IPushCondition condition, String pushType, String channelId) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AppContext.get());
        // Exits quietly if no manager is available, before any channel is created or views are
        // built.
        if (notificationManagerCompat == null) return;
        RemoteViews contentViews = buildRemoteViews(condition);
        // The "down" layout is the fallback used for older or special devices in the choices
        // below.
        RemoteViews downContentViews = createRemoteViews(R.layout.layout_notification_down, condition);
        Intent i = createClickIntent(condition, true);
        // The type is the request code, so a repeat notification of the same type overwrites the
        // earlier click intent's extras.
        PendingIntent contentIntent = PendingIntent.getBroadcast(AppContext.get(), condition.getType(), i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The channel is created before the builder uses the push type as its channel id.
        createNotificationChannel(AppContext.get(), pushType, channelId);
        NotificationCompat.Builder builder = NotificationChannelHelper.createBuilder(AppContext.get(), pushType);
        builder.setSmallIcon(R.drawable.notify_mini_icon);
        // The styled layout is used from API 28, except on special devices running exactly API 28;
        // for example a special device on API 28 gets the down layout, and the same device on API
        // 29 gets the styled one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                (!DeviceIdUtils.isSpecialDevice() || Build.VERSION.SDK_INT != Build.VERSION_CODES.P)) {
            builder.setCustomContentView(contentViews);
        } else {
            builder.setCustomContentView(downContentViews);
        }
        // Non-legacy builds, or any build above API 27, get the styled expanded view; legacy
        // builds on API 27 and below get the down layout.
        if (!VersionHelper.isLegacyVersion() || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            builder.setCustomBigContentView(contentViews);
        } else {
            builder.setCustomBigContentView(downContentViews);
        }
        if ("clean.lite.push".equals(pushType)) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        } else if ("clean.lite.push.default".equals(pushType)) {
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
        }
        // 通知栏的点击事件
        builder.setContentIntent(contentIntent);
        // 设置全屏activity
        PendingIntent fullScreenIntent = PendingIntent.getActivity(AppContext.get(), condition.getType(), new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Only high-priority pushes with the no-dismiss switch on get a full-screen intent that
        // opens the imitation activity, carrying the click intent as its action.
        if (PushSettings.isNoDismissEnabled() && "clean.lite.push".equals(pushType)) {
            Intent intent = ImitateNotificationActivity.createIntentFromNotification(AppContext.get(), condition);
            intent.putExtra("key_push_action_intent", i);
            fullScreenIntent = PendingIntent.getActivity(AppContext.get(), condition.getType(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setFullScreenIntent(fullScreenIntent, true);
        }
        // 点击后自动消失
        builder.setAutoCancel(true);
        // Grouping as a summary is skipped only on special devices from API 29 (Q) up.
        if (!DeviceIdUtils.isSpecialDevice() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            builder.setGroup(UNIQUE_ID);
            builder.setGroupSummary(true);
        }
        builder.setVibrate(null);//不震动
        builder.setSound(null);//不响
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // The notification id is the type plus 15, so each type has one slot and a newer push of
        // the same type replaces the older one.
        notificationManagerCompat.notify(condition.getType() + 15, notification);
        // The send below runs only under the same switch and push type that set fullScreenIntent
        // to the imitation activity. When the channel's importance is below high, that activity is
        // opened directly instead of being left to the notification.
        if (PushSettings.isNoDismissEnabled() && "clean.lite.push".equals(pushType) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = notificationManagerCompat.getNotificationChannel(pushType);
            if (channel != null && channel.getImportance() < NotificationManagerCompat.IMPORTANCE_HIGH) {
                try {
                    fullScreenIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static RemoteViews buildRemoteViews(IPushCondition condition) {
        int layoutId;
        // Style 2 uses the right-hand layout, style 1 the window layout used by the float view,
        // and any other value falls back to the down layout.
        if (condition.getLayoutStyle() == 2) {
            layoutId = R.layout.layout_notification_right;
        } else if (condition.getLayoutStyle() == 1) {
            layoutId = R.layout.layout_notification_window;
        } else {
            layoutId = R.layout.layout_notification_down;
        }
        return createRemoteViews(layoutId, condition);
    }

    public static RemoteViews createRemoteViews(int layoutId, IPushCondition condition) {
        // Layouts given here must contain iv_icon, text_title and text_desc.
        RemoteViews collapsedView = new RemoteViews(AppContext.get().getPackageName(),
                layoutId);
        collapsedView.setImageViewResource(R.id.iv_icon, condition.getIconRes());
        collapsedView.setTextViewText(R.id.text_title, condition.getTitle());
        collapsedView.setTextViewText(R.id.text_desc, condition.getContentText());
        return collapsedView;
    }

    public static void reportPushEvent(String event, IPushCondition condition, boolean fromPushActivity) {
        // Extras are always two strings: the package name for professional conditions, otherwise
        // an empty string, and then "activity" or "normal". For example a click from the imitation
        // activity sends {"", "activity"}.
        String pack = "";
        if (condition instanceof ProfessionalNotifyInfo) {
            pack = ((ProfessionalNotifyInfo) condition).packageName;
        }
        String activity = fromPushActivity ? "activity" : "normal";
        ReportDispatcher.getInstance().reportEventWithExtras("push", condition.getTagPrefix() + event, new String[]{pack, activity}, false);
    }

    private static final String UNIQUE_ID = "clean.lite.push";

    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannel(Context context, String uniqueID, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A channel is only created when none exists with this id, so later edits to
            // importance, lights or vibration here do not affect channels already on the device.
            if (manager.getNotificationChannel(uniqueID) == null) {
                // Only the id "clean.lite.push.default" gets minimum importance; every other id,
                // including "clean.lite.push", gets high importance.
                int importance = (!"clean.lite.push".equals(uniqueID) && "clean.lite.push.default".equals(uniqueID)
                        ? NotificationManager.IMPORTANCE_MIN : NotificationManager.IMPORTANCE_HIGH);
                NotificationChannel channel = new NotificationChannel(uniqueID, channelName, importance);
                channel.setDescription("Channel description");
                if ("clean.lite.push".equals(uniqueID)) {
                    channel.enableLights(true);//设置开启指示灯
                    channel.enableVibration(true);//设置开启震动
                } else if ("clean.lite.push.default".equals(uniqueID)) {
                    channel.enableLights(false);
                    channel.enableVibration(false);
                }
                // Any failure while creating the channel is swallowed, and the notification is
                // still posted afterwards.
                try {
                    manager.createNotificationChannel(channel);
                } catch (Throwable e) {

                }
            }
        }
    }

    public static Intent createClickIntent(IPushCondition condition, boolean isNeedStatistics) {
        Intent i = new Intent(PushReceiver.ACTION_PUSH_CLICK);
        // Aimed at this app, so the manifest receiver gets it from Android 8 on.
        i.setPackage(AppContext.get().getPackageName());
        // The condition is put as a parcelable extra, which PushReceiver and
        // InstallTipPushReceiver read back under the key "condition".
        i.putExtra("condition", condition);
        i.putExtra("IS_NEED_STATISTICS", isNeedStatistics);
        return i;
    }


    public static class PushReceiver extends BroadcastReceiver {
        public static final String ACTION_PUSH_CLICK = "com.talrobex.clean.lite.notification.NotificationClick";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action reposts pendingCondition as a default notification; that does
            // nothing if it is null.
            if (ACTION_PUSH_CLICK.equals(intent.getAction())) {
                IPushCondition pushCondition = intent.getParcelableExtra("condition");
                if (pushCondition == null) return;
                // Install-lock pushes are ignored here and handled by InstallTipPushReceiver.
                if (pushCondition instanceof InstallLockPush) return;
                // The flag defaults to true, so an intent without it is still reported.
                boolean isNeedStatistics = intent.getBooleanExtra("IS_NEED_STATISTICS", true);
                if (isNeedStatistics) {
                    reportPushEvent("click", pushCondition, intent.getBooleanExtra("key_from_activity", false));
                }
                Intent startIntent = pushCondition.getIntent();
                // A new task is needed to start an activity from a receiver context, and clearing
                // the task opens the target on a fresh stack.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(startIntent);
                // Cleared only after a handled click, so a later shrink has nothing to repost.
                PushUtils.pendingCondition = null;
            } else {
                PushUtils.showDefaultNotification(pendingCondition);
            }
        }
    }

    public static class InstallTipPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only InstallLockPush conditions are acted on; null or other types are dropped
            // without a report.
            IPushCondition pushCondition = intent.getParcelableExtra("condition");
            if (pushCondition == null) return;
            if (pushCondition instanceof InstallLockPush) {
                ReportDispatcher.getInstance().reportEventFlag("push", pushCondition.getTagPrefix() + "click", false);
                String packName = ((InstallLockPush) pushCondition).packageName;
                String appName = PackageHelper.getAppLabel(packName);
                TimedAppLockInfo info = new TimedAppLockInfo();
                info.appName = appName;
                info.packageName = packName;
                // Locks the pushed package with lock mode 1, passing true to addLockedApp, and
                // then shows a toast naming the app by its label.
                info.lockMode = 1;
                LockedAppManager.getInstance().addLockedApp(info, true);
                ToastUtil.showToast(String.format(AppContext.get().getString(R.string.toast_applock_already_locked), appName));
            }
        }
    }
}
