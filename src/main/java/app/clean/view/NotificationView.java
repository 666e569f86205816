/*
 * View over a list of NotificationWrapper items that also receives their clicks; besides clearing
 * and updating the whole list, it takes an update, removal or insertion at a single position.
 */
package app.clean.view;

import com.talrobex.clean.lite.work.notification.model.NotificationWrapper;

import app.ui.mvp.PresenterView;
import app.clean.lite.core.work.listener.NotificationClickListener;

public interface NotificationView
        extends PresenterView, NotificationClickListener<NotificationWrapper> {

    void onNotificationClear();

    void onNotificationListUpdate();

    void onNotificationUpdate(int position);

    void onNotificationRemove(int position);

    void onNotificationAdd(int position);
}
