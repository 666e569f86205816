/*
 * Drives a lock-screen overlay made of a function menu, a one-time boost bubble with a rocket dot,
 * and an in-overlay notification card, all looked up inside the given container. `checkAndShow` is
 * the entry point: after config and new-user checks it shows the next enabled menu tip. It tries
 * the boost bubble only when that tip is a `BoostTip`, and shows a notification card only if no
 * bubble was shown. Menu tips and cards rotate through static lists, with the last shown indexes,
 * timestamps and flags persisted by the nested `LockNotificationConfig` in one SharedPrefs file.
 * Delayed callbacks hide views later and check `dismissed`, which `dismiss()` sets.
 */
package app.clean.scan.lock;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.adapters.facebook.R;
import com.talrobex.clean.lite.ui.activity.BoostActivity;
import com.talrobex.clean.lite.ui.base.BaseActivity;
import com.talrobex.clean.lite.work.push.PushUtils;
import com.talrobex.clean.lite.work.push.info.IPushCondition;
import com.talrobex.clean.lite.work.push.info.lock.LockBoostNotify;
import com.talrobex.clean.lite.work.push.info.lock.LockNotifyInfo;
import com.talrobex.clean.lite.work.push.info.lock.LockTrashCleanNotify;

import app.push.settings.PushSettings;
import app.lock.tip.TipConfig;
import app.lock.tip.card.BoostTip;
import app.lock.tip.card.CoolingTip;
import app.lock.tip.card.LockTip;
import app.lock.tip.card.PowerSavingTip;
import app.lock.tip.card.TrashClearTip;
import app.util.AppContext;
import app.util.ConsentUtil;
import app.util.DeviceIdUtils;
import app.util.JsonUtils;
import app.prefs.SharedPrefs;
import app.statistics.ReportDispatcher;
import app.common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LockNotificationView {

    /**
     * Static lists are shared by every instance; their order is the rotation order walked by
     * `nextNotifyIndex` and `nextEnabledMenuIndex`.
     */
    public static final List<LockNotifyInfo> notifyInfos = new ArrayList<>();
    public static final List<LockTip> menuItems = new ArrayList<>();

    static {
        notifyInfos.add(new LockBoostNotify());
        notifyInfos.add(new LockTrashCleanNotify());

        menuItems.add(new BoostTip());
        menuItems.add(new TrashClearTip());
        menuItems.add(new CoolingTip());
        menuItems.add(new PowerSavingTip());
    }

    /**
     * The container
     */
    public FrameLayout container;

    public ViewGroup bubbleView;
    public ViewGroup notificationView;
    public View rocketDotView;
    public FrameLayout menuView;
    public View anchorView;

    /**
     * Set by `dismiss()`; the delayed hide tasks and the bubble click check it so they do nothing
     * to an overlay already closed.
     */
    public boolean dismissed = false;

    /**
     * Set when the card is tapped; the delayed task in `showNotification` reads it to decide
     * whether to post a system notification instead.
     */
    public boolean notificationClicked = false;

    /**
     * Only the value 1 makes `getFromSource` return "activity"; any other value gives "float".
     */
    public int entryPoint;

    public LockNotificationView(FrameLayout container, int entryPoint) {
        this.container = container;

        // The container's layout must contain every id looked up here; `findViewById` returns null
        // for a missing id, and `bubbleView` is used at once.
        bubbleView = container.findViewById(R.id.speed_bubble);
        if(ConsentUtil.isRtl()){
            bubbleView.setBackgroundResource(R.drawable.speed_bubble_bg_rtl);
        } else {
            bubbleView.setBackgroundResource(R.drawable.speed_bubble_bg);
        }
        notificationView = container.findViewById(R.id.tip_notification);
        rocketDotView = container.findViewById(R.id.view_rocket_dot);
        menuView = container.findViewById(R.id.lockscreen_function_layout);
        anchorView = container.findViewById(R.id.lockscreen_function_icon);
        this.entryPoint = entryPoint;
    }

    public final String getFromSource() {
        if (entryPoint == 1) {
            return "activity";
        } else {
            return "float";
        }
    }

    /**
     * Margins come from the last layout pass. In LTR, leftMargin = anchor left − bubble right,
     * e.g. 600 − 200 = 400. In RTL, rightMargin = bubble left − anchor right. Before the first
     * layout, `getLeft`/`getRight` return 0.
     */
    public final void updateBubbleMargin() {
        if (!ConsentUtil.isRtl()) {
            int anchorLeft = anchorView.getLeft();
            int bubbleWidth = bubbleView.getRight();

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bubbleView.getLayoutParams();
            params.leftMargin = anchorLeft - bubbleWidth;
            bubbleView.setLayoutParams(params);
        } else {
            int anchorRight = anchorView.getRight();
            int bubbleLeft = bubbleView.getLeft();

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bubbleView.getLayoutParams();
            params.rightMargin = bubbleLeft - anchorRight;
            bubbleView.setLayoutParams(params);
        }
    }

    /**
     * Round-robin lookup starting one past the persisted index, returning the first tip whose
     * `enable()` is true, or −1. With 4 tips and stored index 3, it starts at 4 and tries
     * positions 0, 1, 2, 3; the default −1 starts at 0.
     */
    public static int nextEnabledMenuIndex() {
        int index = LockNotificationConfig.getFunctionIndex() + 1;
        for (int idx = 0; idx < menuItems.size(); idx++) {
            int pos = (index + idx) % menuItems.size();
            if (menuItems.get(pos).enable()) {
                return pos;
            }
        }

        return -1;
    }

    public final LockTip showMenu() {
        TipConfig config = LockNotificationConfig.getConfig();
        // Hidden first so that every early return below leaves the menu hidden.
        menuView.setVisibility(View.INVISIBLE);

        if (config == null) {
            return null;
        }

        if (!config.lockScreenFunctionStatus) {
            return null;
        }

        final int index = nextEnabledMenuIndex();
        if (index != -1) {
            LockTip menuTip = menuItems.get(index);
            menuView.setVisibility(View.VISIBLE);
            updateRocketDot();
            menuTip.show(menuView);
            // The index travels in the view tag, so the click listener acts on the tip bound at
            // show time.
            menuView.setTag(index);
            menuView.setOnClickListener(view -> {
                int itemIndex = (int) view.getTag();
                LockTip item = menuItems.get(itemIndex);

                Intent intent = item.getIntent();
                BaseActivity.setIntentFrom(intent, "from_lock_menu_" + getFromSource());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DeviceIdUtils.addDeviceIdExtra(intent);
                AppContext.getContext().startActivity(intent);

                // Storing the clicked index makes the next `showMenu` rotate to the tip after it.
                LockNotificationConfig.setFunctionIndex(itemIndex);

                LockNotificationConfig.setRocketDotEnabled(false);

                ReportDispatcher.getInstance().reportEventFlag("app_lock", item.getKeyPrefix() + "click", false);
            });

            ReportDispatcher.getInstance().reportEventFlag("app_lock",
                    menuTip.getKeyPrefix() + "show", false);

            // Persisted so the next call starts at the following enabled tip.
            LockNotificationConfig.setFunctionIndex(index);
            return menuTip;
        }

        return null;
    }

    public final boolean showBoostBubble() {
        TipConfig config = LockNotificationConfig.getConfig();
        if (config == null) {
            Logger.log("LockNotification", "config is null");
            return false;
        }

        if (!config.lockScreenFunctionStatus) {
            Logger.log("LockNotification", "锁屏功能开关为关");
            return false;
        }

        if (!config.speedBubbleTipStatus) {
            Logger.log("LockNotification", "加速气泡开关为关");
            return false;
        }

        // The bubble appears only while this persisted flag is false, so at most once per stored
        // prefs.
        if (LockNotificationConfig.hasShownDialog()) {
            Logger.log("LockNotification", "加速气泡已经展示过");
            return false;
        }

        // show
        bubbleView.setVisibility(View.VISIBLE);
        // The card is hidden so the bubble and the card never show together.
        notificationView.setVisibility(View.INVISIBLE);
        updateBubbleMargin();
        bubbleView.findViewById(R.id.text_speed_bubble).setOnClickListener(v -> {
            if (dismissed) {
                return;
            }

            LockNotificationConfig.setRocketDotEnabled(false);
            updateRocketDot();

            // 直接跳转进入boost详情页
            bubbleView.setVisibility(View.INVISIBLE);
            Intent intent = BoostActivity.createIntent(AppContext.getContext(),
                    "from_lock_notification_" + getFromSource());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DeviceIdUtils.addDeviceIdExtra(intent);
            AppContext.getContext().startActivity(intent);

            ReportDispatcher.getInstance().reportEventFlag("app_lock", "lock_boost_bubble_click", false);
        });

        // After `speedBubbleTipTime` seconds the bubble hides and the rocket dot turns on, unless
        // the overlay was dismissed first.
        bubbleView.postDelayed(() -> {
            if (dismissed) {
                return;
            }

            bubbleView.setVisibility(View.INVISIBLE);
            LockNotificationConfig.setRocketDotEnabled(true);
            updateRocketDot();
        }, TimeUnit.SECONDS.toMillis(config.speedBubbleTipTime));
        // The flag is set when the bubble is scheduled, not when the timer fires, so it counts as
        // shown even if dismissed early.
        LockNotificationConfig.markDialogShown();

        ReportDispatcher.getInstance().reportEventFlag("app_lock", "lock_boost_bubble_show", false);
        return true;
    }

    public final boolean showNotification() {
        // Both views are hidden first, so a false return leaves neither visible.
        bubbleView.setVisibility(View.INVISIBLE);
        notificationView.setVisibility(View.INVISIBLE);

        TipConfig config = LockNotificationConfig.getConfig();
        if (config == null) {
            Logger.log("LockNotification", "config is null");
            return false;
        }

        long lastNotifyTime = LockNotificationConfig.getNotificationTime();
        long lastPushTime = PushSettings.getLastPushTime();
        // Example: with `lockScreenTimeInterval` at 30 and the last card 20 minutes ago, this
        // returns false; the default time of 0 lets the first card through.
        if (System.currentTimeMillis() - lastNotifyTime < TimeUnit.MINUTES.toMillis(config.lockScreenTimeInterval)) {
            Logger.log("LockNotification", "notification展示时间间隔内");
            return false;
        }
        // A fixed 2-hour gap after the last push applies regardless of config.
        if (System.currentTimeMillis() - lastPushTime < TimeUnit.HOURS.toMillis(2)) {
            Logger.log("LockNotification", "2小时内解锁弹出过push");
            return false;
        }
        final LockNotifyInfo info;
        final int index = nextNotifyIndex();
        if (index != -1) {
            notificationView.setVisibility(View.VISIBLE);
            info = notifyInfos.get(index);
            bindNotification(info);
            LockNotificationConfig.setNotificationIndex(index);
            // The global time feeds the interval check above; a second copy is stored under a key
            // per `info.getType()`.
            LockNotificationConfig.setNotificationTime(System.currentTimeMillis());
            LockNotificationConfig.setNotificationTimeForId(info.getType(), System.currentTimeMillis());
            ReportDispatcher.getInstance().reportEventFlag("app_lock", info.getTagPrefix() + "show", false);
            // 几秒钟后，如果用户未点击，发一个普通通知栏通知
            container.postDelayed(() -> {
                if (!notificationClicked) {
                    PushUtils.showDefaultNotification(info);
                }

                if (dismissed) {
                    return;
                }
                notificationView.setVisibility(View.INVISIBLE);
            }, TimeUnit.SECONDS.toMillis(config.speedBubbleTipTime));
            return true;
        }
        return false;
    }

    public static int nextNotifyIndex() {
        int index = LockNotificationConfig.getNotificationIndex() + 1;
        for (int idx = 0; idx < notifyInfos.size(); idx++) {
            int pos = (index + idx) % notifyInfos.size();
            // Each entry must also implement `IPushCondition`, or this cast throws
            // `ClassCastException`; `shouldShow()` alone decides eligibility.
            if (((IPushCondition) notifyInfos.get(pos)).shouldShow()) {
                return pos;
            }
        }

        return -1;
    }

    public void checkAndShow() {
        final TipConfig config = LockNotificationConfig.getConfig();
        if (config == null) {
            Logger.log("LockNotification", "config is null");
            return;
        }

        // 新用户安装后一段时间内不展示弹窗
        long appInstallTime = SharedPrefs.getLong("sp_app_install_time", 0L, "sp_app_file");
        // A missing install time reads as 0, which always passes the new-user shield.
        if (System.currentTimeMillis() - appInstallTime < TimeUnit.MINUTES.toMillis(config.bubbleNewUserShieldTime)) {
            Logger.log("LockNotification", "新用户屏蔽");
            return;
        }

        // Margins are set before any view is made visible, so the bubble is placed from the
        // current layout.
        updateBubbleMargin();

        LockTip menuTip = showMenu();
        boolean consume = false;
        // A null menu tip fails `instanceof`, so no menu means no bubble and the notification path
        // runs.
        if (menuTip instanceof BoostTip) {
            consume = showBoostBubble();
        }

        if (!consume) {
            showNotification();
        }
    }

    public final void updateRocketDot() {
        rocketDotView.setVisibility(LockNotificationConfig.isRocketDotEnabled() ?
                View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Views are not hidden and posted callbacks are not cancelled; they still run and return early
     * on the flag.
     */
    public void dismiss() {
        dismissed = true;

        for (LockTip tip : menuItems) {
            tip.reset();
        }
    }

    /**
     * Each bind replaces the click listener, which captures this `notifyInfo` for the tap.
     */
    public final void bindNotification(LockNotifyInfo notifyInfo) {
        ImageView imageIcon = notificationView.findViewById(R.id.image_icon);
        TextView textTitle = notificationView.findViewById(R.id.textTitle);
        TextView textSummary = notificationView.findViewById(R.id.text_summary);
        TextView textDeeplink = notificationView.findViewById(R.id.text_deeplink);

        imageIcon.setImageResource(notifyInfo.getIconRes());
        textTitle.setText(notifyInfo.getTitle());
        textSummary.setText(notifyInfo.getContentText());
        textDeeplink.setText(notifyInfo.getTitleText());

        notificationView.setOnClickListener(v -> {
            notificationClicked = true;
            ReportDispatcher.getInstance().reportEventFlag("app_lock", notifyInfo.getTagPrefix() + "click", false);
            Intent intent = notifyInfo.getIntent();
            intent.putExtra("intent_key_from",
                    "from_lock_notification_" + getFromSource());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DeviceIdUtils.addDeviceIdExtra(intent);
            AppContext.getContext().startActivity(intent);
        });
    }

    /**
     * All keys live in the one prefs file `NOTIFICATION_NAME`. Indexes default to −1 so rotations
     * start at 0, and times default to 0.
     */
    public static class LockNotificationConfig {

        private static final String NOTIFICATION_NAME = "lock_notification_config";

        public static boolean hasShownDialog() {
            return SharedPrefs.getBoolean("key_has_show_notification_dialog", false, NOTIFICATION_NAME);
        }

        public static void markDialogShown() {
            SharedPrefs.putBoolean("key_has_show_notification_dialog", true, NOTIFICATION_NAME);
        }

        public static long getNotificationTime() {
            return SharedPrefs.getLong("key_lock_notification_time", 0L, NOTIFICATION_NAME);
        }

        public static int getNotificationIndex() {
            return SharedPrefs.getInt("key_lock_notification_index", -1, NOTIFICATION_NAME);
        }

        public static int getFunctionIndex() {
            return SharedPrefs.getInt("key_lock_notification_function_index", -1, NOTIFICATION_NAME);
        }


        /**
         * Returns null until `setConfig` stores a non-empty string; every show path treats null as
         * "show nothing".
         */
        public static TipConfig getConfig() {
            String configJson = SharedPrefs.getString("key_lock_notification_config", "", NOTIFICATION_NAME);
            if (TextUtils.isEmpty(configJson)) {
                return null;
            }
            return JsonUtils.fromJson(configJson, TipConfig.class);
        }

        public static void setRocketDotEnabled(boolean enable) {
            SharedPrefs.putBoolean("rocket_dot_enable", enable, NOTIFICATION_NAME);
        }

        public static boolean isRocketDotEnabled() {
            return SharedPrefs.getBoolean("rocket_dot_enable", false, NOTIFICATION_NAME);
        }

        public static void setConfig(String config) {
            SharedPrefs.putString("key_lock_notification_config", config, NOTIFICATION_NAME);
        }

        public static void setNotificationIndex(int index) {
            SharedPrefs.putInt("key_lock_notification_index", index, NOTIFICATION_NAME);
        }

        public static void setNotificationTimeForId(int id, long time) {
            SharedPrefs.putLong("key_lock_notification_time_id_" + id, time, NOTIFICATION_NAME);
        }

        public static void setNotificationTime(long time) {
            SharedPrefs.putLong("key_lock_notification_time", time, NOTIFICATION_NAME);
        }

        public static void setFunctionIndex(int index) {
            SharedPrefs.putInt("key_lock_notification_function_index", index, NOTIFICATION_NAME);
        }
    }
}
