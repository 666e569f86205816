/*
 * Intercepts posted status-bar notifications for the do-not-disturb feature once it has been
 * enabled manually. Each accepted, non-whitelisted notification is handed to a single-thread
 * executor. The executor wraps it, broadcasts a cancel request carrying its key, id, package and
 * tag, then posts it to a main-thread Handler that records it through NotificationContentProvider.
 * PendingCounter tracks outstanding records so the status notification is refreshed when a batch
 * finishes; the Handler also runs trim and remove-by-package requests. The whitelist is rebuilt
 * from config according to NotificationServiceConfigManager's dirty flag.
 */
package app.notification.listener;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.talrobex.clean.lite.work.notification.NotificationServiceConfigManager;
import com.talrobex.clean.lite.work.notification.core.NotificationContentProvider;
import com.talrobex.clean.lite.work.notification.model.NotificationCancelModel;
import com.talrobex.clean.lite.work.notification.model.NotificationWrapper;

import app.util.AppContext;
import app.common.log.Logger;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationListener2 {

    /**
     * Main-thread handler: what 1 records a wrapper, what 2 trims the provider, and what 3 removes
     * one package's notifications.
     */
    public MainHandler handler;
    /**
     * Set true in init; handleMessage drops every message while it is false.
     */
    public boolean ready = false;

    /**
     * Created lazily under the class lock in getInstance.
     */
    public static NotificationListener2 instance;
    /**
     * Single-thread executor, so tasks run one at a time in submission order.
     */
    public ExecutorService executor;


    /**
     * 上一次重置计数的时间
     */
    public long lastNotifyTime = 0;

    /**
     * 已记录的通知计数
     */
    public int notifyCount = 0;

    public NotificationListener2() {
        init();
    }

    public static NotificationListener2 getInstance() {
        synchronized (NotificationListener2.class) {
            if (instance == null) {
                instance = new NotificationListener2();
            }
            return instance;
        }
    }

    /**
     * 是否支持监听通知
     *
     * @return true：支持；false：不支持
     */
    public static boolean isSupported() {
        // 手机不支持监听通知
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

        // 用户未手动开启防打扰
        if (NotificationServiceConfigManager.hasEnabledManually() == false) {
            return false;
        }

        return true;
    }

    /**
     * 当前是否可以处理通知
     */
    public final boolean canHandleNotifications() {
        // Currently identical to isSupported: API 18 or higher and enabled manually.
        return isSupported();
    }

    public boolean onNotificationPosted(StatusBarNotification sbn) {
        if (!canHandleNotifications()) {
            return false;
        }
        if (handleNotification(sbn)) {
            // A single accepted notification resets the pending count to 1, so its record triggers
            // a refresh.
            pendingCounter.setCount(1);
            return true;
        }
        return false;
    }


    /**
     * 用于记录现有的通知消息数量，用于同步通知
     */
    public PendingCounter pendingCounter = new PendingCounter();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onNotificationsPosted(StatusBarNotification[] sbns) {
        if (!canHandleNotifications()) {
            return;
        }
        if (sbns == null) {
            return;
        }
        int count = 0;
        for (StatusBarNotification sbn : sbns) {
            // Skips nulls, this app's own notifications and entries with no Notification object;
            // ongoing or no-clear notifications are ignored as well.
            if (sbn != null && !TextUtils.equals(sbn.getPackageName(), "com.talrobex.clean.lite") && sbn.getNotification() != null) {
                Logger.debug("handleStatusNotification : " + sbn.getNotification());
                // 忽略常驻通知
                if (!isOngoingFlag(sbn.getNotification().flags)) {
                    if (handleNotification(sbn)) {
                        count++;
                    }
                }
            }
        }
        // count is the number of submitted tasks. For example, 3 sets the counter to 3, and
        // records go 3→2→1, with the refresh firing on the third. A zero count leaves the counter
        // untouched.
        if (count != 0) {
            pendingCounter.setCount(count);
        }
    }

    public static final boolean isOngoingFlag(int tag) {
        logEvent("suj", "the tag is " + tag);
        // Example: flags 0x22 (FLAG_ONGOING_EVENT | FLAG_NO_CLEAR) match this test, 0x2 alone
        // matches the return below, and 0x10 (FLAG_AUTO_CANCEL) matches neither.
        if ((tag & Notification.FLAG_NO_CLEAR) == Notification.FLAG_NO_CLEAR) {
            return true;
        }
        return (tag & Notification.FLAG_ONGOING_EVENT) == Notification.FLAG_ONGOING_EVENT;
    }

    /**
     * 处理一条通知：过滤白名单，并提交到工作线程
     *
     * @param sbn 最新的通知数据
     */

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean handleNotification(final StatusBarNotification sbn) {
        if (sbn == null) {
            return false;
        }
        String packageName = sbn.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // 判断与白名单
        if (isWhitelisted(packageName)) {
            logEvent("suj", "white list  contains：" + packageName);
            return false;
        }

        int count = NotificationContentProvider.requestNotificationCount();
        // The trim message is queued on the main looper before the task is submitted, so it runs
        // ahead of this notification's record message.
        if (count >= 100) {
            // 数量达到上限, 将多余的消息删除
            handler.obtainMessage(2).sendToTarget();
        }
        submitTask(sbn);
        return true;
    }

    /**
     * Static and shared by every instance; filled in init and isWhitelisted from the default list
     * plus the '#'-separated show list.
     */
    public static final HashSet<String> whitelistPackages = new HashSet<>();

    public final void submitTask(StatusBarNotification sbn) {
        ProcessNotificationTask task = new ProcessNotificationTask(sbn);
        executor.submit(task);
    }

    public final void init() {
        ready = true;
        // Bound to the main looper, so recording, trimming and package removal all run on the main
        // thread.
        handler = new MainHandler(Looper.getMainLooper());
        new IntentFilter().addAction("notification_clean_destory");
        // 工作线程
        // 一次只执行一个任务，保证顺序
        executor = Executors.newSingleThreadExecutor();

        // Any non-zero dirty flag rebuilds the set at startup. Example: the show list "a#b##c"
        // adds a, b and c; the empty piece between the two '#' is skipped.
        if (NotificationServiceConfigManager.getConfigDirty() != 0) {
            String showList = NotificationServiceConfigManager.getShowList();
            whitelistPackages.clear();
            whitelistPackages.addAll(PackageWhitelists.getDefaultWhitelist());
            if (!TextUtils.isEmpty(showList)) {
                for (String item : showList.split("#")) {
                    if (!TextUtils.isEmpty(item)) {
                        whitelistPackages.add(item);
                    }
                }
            }
        }
    }

    /**
     * 判断包名是否在白名单中
     *
     * @param packageName 通知所属的包名
     * @return true：在白名单中
     */
    public synchronized boolean isWhitelisted(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            // 空包名不算白名单
            return false;
            // 本身算
        } else if (packageName.equals(AppContext.getContext().getPackageName())) {
            return true;
        }

        // State 1 rebuilds the set on every call. State 2 is reset to 0 here, which selects the
        // configured whitelist below. Any other non-zero state uses the set as last built. The
        // method is synchronized so these rebuilds do not interleave with another lookup.
        if (NotificationServiceConfigManager.getConfigDirty() == 1) {
            String showList = NotificationServiceConfigManager.getShowList();
            whitelistPackages.clear();
            whitelistPackages.addAll(PackageWhitelists.getDefaultWhitelist());
            if (!TextUtils.isEmpty(showList)) {
                for (String item : showList.split("#")) {
                    if (!TextUtils.isEmpty(item)) {
                        whitelistPackages.add(item);
                    }
                }
            }
        }
        if (NotificationServiceConfigManager.getConfigDirty() == 2) {
            NotificationServiceConfigManager.setConfigDirty(0);
        }
        // With a non-zero flag the rebuilt set decides; with 0, PackageWhitelists.getWhitelist()
        // builds a fresh set on every call.
        if (NotificationServiceConfigManager.getConfigDirty() != 0) {
            // 判断是否在待显示列表中即可
            return whitelistPackages.contains(packageName);
        } else {
            Set<String> whitelistPackage = PackageWhitelists.getWhitelist();
            return whitelistPackage.contains(packageName);
        }
    }


    /**
     * 管理需要通知更新的数量 （关键是知道何时恰好维持在0）
     * 从而去通知
     */
    public final class PendingCounter {

        /**
         * Accessed only through synchronized methods, so the check-then-decrement in
         * decrementCount acts as one step.
         */
        public AtomicInteger count = new AtomicInteger(0);

        public PendingCounter() {
        }

        public synchronized void setCount(int val) {
            count.set(val);
        }


        public synchronized void decrementCount() {
            // At 1 it refreshes and leaves the count at 1, so every later record also refreshes
            // until setCount is called again.
            if (count.get() == 1) {
                // 数量正好减到最后一个，可以更新通知了
                NotificationController.getInstance().refreshNotification();
            } else {
                // 如果还没有到最后一个，就继续减
                count.decrementAndGet();
            }
        }
    }

    public final class ProcessNotificationTask implements Runnable {

        public StatusBarNotification notification;

        public ProcessNotificationTask(StatusBarNotification notification) {
            this.notification = notification;
        }

        @Override
        public void run() {

            // Runs on the executor thread; blank wrappers are dropped without any broadcast or
            // record.
            NotificationWrapper wrapper = new NotificationWrapper(notification);
            if (wrapper.isBlank()) {
                return;
            }
            Intent intent = new Intent("action_cancel_notification");
            NotificationCancelModel cancelModel = new NotificationCancelModel();
            // The key is available from API 20, and id, package and tag from API 18; together they
            // tell the receiver of action_cancel_notification which notification the request
            // targets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                cancelModel.key = notification.getKey();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                cancelModel.id = notification.getId();
                cancelModel.packageName = notification.getPackageName();
                cancelModel.tag = notification.getTag();
            }
            intent.putExtra("key_notification_extra", cancelModel);
            // Restricted by permission, so only receivers holding it get the cancel request.
            AppContext.getContext().sendBroadcast(intent, "com.talrobex.clean.lite.notification.permission.COMMON");

            // 加入列表
            handler.obtainMessage(1, wrapper).sendToTarget();
        }
    }

    public final class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // 提前关闭了监听器
            if (ready == false) {
                return;
            }

            // 清理消息不带对象
            if (msg.what == 2) {
                // what 2 carries no object, so it matches none of the later checks.
                trimProvider();
            }

            // 可能对象为 NotificationWrapper/String
            if (msg.obj instanceof NotificationWrapper) {
                // 从工作线程返回再执行的
                NotificationWrapper wrapper = (NotificationWrapper) msg.obj;
                switch (msg.what) {
                    case 1:
                        recordNotification(wrapper);
                        break;
                    default:
                        break;
                }
            }

            // 包名
            if (msg.obj instanceof String && msg.what == 3) {
                String packageName = (String) msg.obj;
                removePackage(packageName);
            }
        }
    }


    /**
     * 记录通知，处理并发计数，并检测20点
     *
     * @param model 要记录的通知
     */
    public final void recordNotification(NotificationWrapper model) {
        // 记录通知
        NotificationContentProvider.requestPostNotification(model);

        // 处理并发问题
        pendingCounter.decrementCount();

        // 检测20点
        if (notifyCount < Integer.MAX_VALUE) {
            // notifyCount grows by one per record and stops growing at Integer.MAX_VALUE rather
            // than overflowing.
            notifyCount++;

            Calendar calendar = Calendar.getInstance();
            // During the 20:00 hour in device time, the count is reset at most once per 8,640,000
            // ms (2.4 hours). For example, with records at 20:05 and 20:40 only the one at 20:05
            // resets it.
            if (calendar.get(Calendar.HOUR_OF_DAY) == 20) {
                if (lastNotifyTime != 0
                        && (System.currentTimeMillis() - lastNotifyTime) < 8640000L) {
                    // 距离上一次重置的间隔太短
                    return;

                } else {
                    // 重置计数
                    notifyCount = 0;
                    lastNotifyTime = System.currentTimeMillis();
                }
            }

        }
    }

    public final void trimProvider() {
        NotificationContentProvider.requestRemoveOldNotifications();
    }

    /**
     * Empty names are ignored; after the provider removal, the status notification is refreshed
     * directly rather than through PendingCounter.
     */
    public final void removePackage(String packageName) {
        // 相应相同包名的通知栏消息都删除
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // 删除该包名的通知
        NotificationContentProvider.requestRemoveNotificationByKey(packageName);
        // 刷新通知
        NotificationController.getInstance().refreshNotification();
    }


    public static void logEvent(String category, String message) {
    }
}
