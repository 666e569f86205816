/*
 * Keeps an in-memory, newest-first list of captured notifications in a lazily created singleton.
 * Mutations lock the list. add, removeAt and clearAll then refresh the status notification through
 * NotificationController and send a permission-protected broadcast giving a type (1 inserted, 2
 * removed, 3 replaced, 4 cleared), the item and its position. trimToLimit caps the list at 100
 * entries by dropping the oldest tail.
 */
package app.notification;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrobex.clean.lite.work.notification.NotificationServiceConfigManager;
import com.talrobex.clean.lite.work.notification.model.NotificationWrapper;

import app.notification.listener.NotificationController;
import app.util.AppContext;

import java.util.ArrayList;
import java.util.Iterator;

public class NotificationStore {
    /**
     * Callers that iterate the list returned by getAll should synchronise on it, as the mutators
     * here do.
     */
    public final ArrayList<NotificationWrapper> notifications;
    /**
     * Double-checked locking; volatile makes other threads see a fully constructed store.
     */
    public static volatile NotificationStore instance;

    public NotificationStore() {
        notifications = new ArrayList<>();
    }

    public static NotificationStore getInstance() {
        if (instance == null) {
            synchronized (NotificationStore.class) {
                if (instance == null) {
                    instance = new NotificationStore();
                }
            }
        }
        return instance;
    }

    public void clearAll() {
        synchronized (notifications) {
            notifications.clear();
        }
        // The refresh only happens when the feature was enabled manually, but the clear broadcast
        // (type 4, no item, position -1) is always sent.
        if (NotificationServiceConfigManager.hasEnabledManually()) {
            notifyCountChanged();
        }
        sendDataChangedBroadcast(4, null, -1);
    }

    public int size() {
        return notifications.size();
    }

    /**
     * Returns the live list, not a copy, so later mutations are visible to the holder.
     */
    public ArrayList<NotificationWrapper> getAll() {
        return notifications;
    }

    public void trimToLimit() {
        synchronized (notifications) {
        // Because add inserts at index 0, positions 100 and up hold the oldest entries. Example:
        // with 130 entries the loop runs for i = 100 to 129, removing index 100 thirty times and
        // leaving 100.
        long size = notifications.size();
        if (size > 100L) {
            // 每次删除第 100 个之后的元素，直到只剩 100 个
            for (int i = 100; i < size; i++) {
                synchronized (notifications) {
                    try {
                        notifications.remove(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        }
        // The refresh runs even when nothing was removed.
        notifyCountChanged();
    }

    public final void notifyCountChanged() {
        // 通知消息改变
        NotificationController.getInstance().refreshNotification();
    }

    public void add(NotificationWrapper item) {
        if (item == null) {
            return;
        }
        int typedata = 1;
        int existIndex;
        synchronized (notifications) {
            // indexOf relies on NotificationWrapper's equals. A match is replaced in place and
            // keeps its position (type 3); otherwise the item goes to the head (type 1, position
            // 0).
            existIndex = notifications.indexOf(item);
            try {
                if (existIndex == -1) {
                    existIndex = 0;
                    notifications.add(0, item);
                } else {
                    // 相同则更新
                    typedata = 3;
                    notifications.set(existIndex, item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyCountChanged();
        // 发送广播给通知页面通知数据改变
        sendDataChangedBroadcast(typedata, item, existIndex);

    }

    public void removeAt(int position) {
        if (position == -1 || position >= notifications.size()) {
            // 不合法
            return;
        }

        // The wrapper is read before removal so the broadcast can carry the removed item.
        NotificationWrapper wrapper = notifications.get(position);
        synchronized (notifications) {
            try {
                notifications.remove(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 通知消息改变
        notifyCountChanged();
        // 发送广播给通知页面通知数据改变
        sendDataChangedBroadcast(2, wrapper, position);
    }

    /**
     * Matching ignores case and skips wrappers with a null or empty package name. Removal goes
     * through the iterator to avoid a ConcurrentModificationException. Unlike removeAt, this
     * method neither refreshes the notification nor broadcasts.
     */
    public void removeByPackage(String packageName) {
        synchronized (notifications) {
        Iterator<NotificationWrapper> iterator = notifications.iterator();
        while (iterator.hasNext()) {
            NotificationWrapper wrapper = iterator.next();
            if (wrapper != null &&
                    !TextUtils.isEmpty(wrapper.packageName) &&
                    packageName.equalsIgnoreCase(wrapper.packageName)) {
                synchronized (notifications) {
                    try {
                        iterator.remove();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        }
    }

    public final void sendDataChangedBroadcast(int type, NotificationWrapper item, final int position) {
        Intent intent = new Intent("com.talrobex.clean.lite.notification_data_changed");
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", type);
        bundle.putInt("key_position", position);
        bundle.putParcelable("key_model", item);
        intent.putExtras(bundle);
        // Only receivers holding this permission get the change; they read key_type, key_position
        // and key_model from the extras.
        AppContext.getContext().sendBroadcast(intent, "com.talrobex.clean.lite.notification.permission.COMMON");
    }
}
