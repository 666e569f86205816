/*
 * Holds the in-memory notification list shown by a NotificationView and keeps it in step with
 * single-item add, remove, update and clear events, telling the view which position changed after
 * each one. The list starts from NotificationContentProvider.getNotificationList. When a remove or
 * update names a position outside the list, the whole list is reloaded from that provider and the
 * view is told to refresh everything.
 */
package app.clean.presenter;

import com.talrobex.clean.lite.work.notification.core.NotificationContentProvider;
import com.talrobex.clean.lite.work.notification.model.NotificationWrapper;

import app.clean.view.NotificationView;
import app.ui.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class NotificationListPresenter extends BasePresenter<NotificationView> {

    public List<NotificationWrapper> notifications;

    public NotificationListPresenter() {
        notifications = NotificationContentProvider.getNotificationList();
        // A null result from the provider becomes an empty list, so every later method can use
        // notifications without a null check.
        if (notifications == null) {
            notifications = new ArrayList<>();
        }
    }

    /**
     * There is no range check here: position must be between 0 and getCount() inclusive, or
     * List.add throws IndexOutOfBoundsException.
     */
    public void addNotification(NotificationWrapper wrapper, int position) {
        notifications.add(position, wrapper);
        if (getView() != null) {
            getView().onNotificationAdd(position);
        }
    }

    /**
     * Removal goes by position only. Example: with 3 items, position 3 reloads the list and calls
     * onNotificationListUpdate, while position 1 drops the second item and calls
     * onNotificationRemove(1).
     */
    public void removeNotification(NotificationWrapper wrapper, int position) {
        if (position < 0 || position >= notifications.size()) {
            notifications.clear();
            notifications.addAll(NotificationContentProvider.getNotificationList());
            if (getView() != null) {
                getView().onNotificationListUpdate();
            }
        } else {
            notifications.remove(position);
            if (getView() != null) {
                getView().onNotificationRemove(position);
            }
        }
    }

    public void updateNotification(NotificationWrapper wrapper, int position) {
        // Works the same way as removeNotification, except that an in-range position replaces the
        // entry with wrapper and keeps the list size unchanged.
        if (position < 0 || position >= notifications.size()) {
            notifications.clear();
            notifications.addAll(NotificationContentProvider.getNotificationList());
            if (getView() != null) {
                getView().onNotificationListUpdate();
            }
        } else {
            notifications.set(position, wrapper);
            if (getView() != null) {
                getView().onNotificationUpdate(position);
            }
        }
    }

    public int getCount() {
        return notifications.size();
    }

    public List<NotificationWrapper> getNotifications() {
        return notifications;
    }

    public void clearNotifications() {
        notifications.clear();
        if (getView() != null) {
            getView().onNotificationClear();
        }
    }
}
