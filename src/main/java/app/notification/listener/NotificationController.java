/*
 * Singleton that fills two notification slots and posts them through NotificationManager, using
 * the slot's count as the notification id. getMainSlot puts the toolbar menu (level 1), the
 * content notification (level 2) or a base notification into the main slot, and getToolbarSlot
 * puts content in the second slot only when three conditions hold. The refresh, update, menu and
 * restart methods decide what to do from the level and dismissible values these getters left
 * behind. So a slot is rebuilt in place only after a getter has marked it. postNotification and
 * cancelNotification do nothing when the manager is null and print any exception.
 */
package app.notification.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.talrobex.clean.lite.service.CleanLiteService;
import com.talrobex.clean.lite.work.manager.PermanentNotificationMenuManager;
import com.talrobex.clean.lite.work.notification.core.NotificationContentProvider;

import app.notification.builder.ContentViewBuilder;
import app.notification.builder.SdkNotificationBuilder;
import app.notification.builder.ToolbarViewBuilder;
import notification.icon.NotificationHelper;
import clean.category.NotificationInfo;
import app.util.AppContext;
import lib.device.DeviceCapability;

public class NotificationController {

    public NotificationManager notificationManager;
    public static NotificationController instance;
    public final boolean supportsPermanent;
    public SdkNotificationBuilder sdkBuilder;
    public ContentViewBuilder contentBuilder;
    public ToolbarViewBuilder menuBuilder;
    /**
     * count is the notification id, 1002 for the main slot and 1001 for the toolbar slot. level
     * records what the slot holds: 1 for the menu, 2 for content, and any other value for a base
     * notification.
     */
    public NotificationInfo mainSlot;
    public NotificationInfo toolbarSlot;

    public NotificationController() {
        this.notificationManager = (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
        this.mainSlot = new NotificationInfo();
        this.mainSlot.count = 1002;
        this.toolbarSlot = new NotificationInfo();
        this.toolbarSlot.count = 1001;
        this.sdkBuilder = new SdkNotificationBuilder();
        this.contentBuilder = new ContentViewBuilder();
        // The same flag is passed to ToolbarViewBuilder as its hasFlash value.
        this.supportsPermanent = DeviceCapability.isOldDevice() || DeviceCapability.isLegacyDevice();
        this.menuBuilder = new ToolbarViewBuilder(this.supportsPermanent);
    }

    /**
     * The null check is repeated inside the class lock, so callers racing through the first check
     * create only one controller.
     */
    public static NotificationController getInstance() {
        if (instance == null) {
            synchronized (NotificationController.class) {
                if (instance == null) {
                    instance = new NotificationController();
                }
            }
        }
        return instance;
    }

    public final void applyBaseSettings(@NonNull NotificationInfo slot) {
        slot.notification = this.sdkBuilder.createNotification();
        // The level is 3 below API 18, 4 from API 18 to 24, and 0 from API 25. None of these
        // equals 1 or 2, so the update paths treat the slot as holding neither the menu nor
        // content.
        if (Build.VERSION.SDK_INT < 18) {
            slot.level = 3;
        } else if (Build.VERSION.SDK_INT < 25) {
            slot.level = 4;
        } else {
            slot.level = 0;
        }
    }

    @NonNull
    public Notification buildNotification() {
        return this.contentBuilder.buildNotification();
    }

    @NonNull
    public NotificationInfo getToolbarSlot() {
        // If any condition fails, only dismissible is cleared; the notification and level from an
        // earlier call stay in place but are no longer used by the update paths.
        if (!PermanentNotificationMenuManager.isToolbarNotificationEnabled() || !NotificationHelper.isEnabled() || NotificationContentProvider.requestNotificationCount() <= 0) {
            this.toolbarSlot.dismissible = false;
            return toolbarSlot;
        }
        this.toolbarSlot.notification = buildNotification();
        this.toolbarSlot.level = 2;
        this.toolbarSlot.dismissible = true;
        return this.toolbarSlot;
    }

    @NonNull
    public NotificationInfo getMainSlot() {
        // The id is set back to 1002 on every call.
        this.mainSlot.count = 1002;
        // The toolbar setting is checked first, so the menu wins over content even when the count
        // is positive.
        if (PermanentNotificationMenuManager.isToolbarNotificationEnabled()) {
            this.mainSlot.level = 1;
            this.mainSlot.notification = this.menuBuilder.buildNotification();
        } else if (!NotificationHelper.isEnabled()) {
            applyBaseSettings(this.mainSlot);
        } else if (NotificationContentProvider.requestNotificationCount() <= 0) {
            applyBaseSettings(this.mainSlot);
        } else {
            this.mainSlot.level = 2;
            this.mainSlot.notification = this.buildNotification();
        }
        return this.mainSlot;
    }

    public void refreshNotification() {
        // When either slot holds content, it is rebuilt and reposted; otherwise the service is
        // restarted.
        if (this.mainSlot.level == 2 || (this.toolbarSlot.dismissible && this.toolbarSlot.level == 2)) {
            this.updateNotification();
        } else {
            CleanLiteService.restartService(AppContext.get());
        }
    }

    public void updateNotification() {
        NotificationInfo slot = null;
        // If both slots hold content, the main slot takes priority and only it is reposted.
        if (this.mainSlot.level == 2) {
            slot = this.mainSlot;
        } else if (this.toolbarSlot.dismissible && this.toolbarSlot.level == 2) {
            slot = this.toolbarSlot;
        }
        if (null != slot) {
            // A count that has dropped to zero restarts the service instead of posting a content
            // view that would need at least one warning.
            if (NotificationContentProvider.requestNotificationCount() > 0) {
                slot.notification = this.buildNotification();
                this.postNotification(slot.notification, slot.count);
            } else {
                CleanLiteService.restartService(AppContext.get());
            }
        }
    }

    public void refreshMenu() {
        // The menu is reposted only when the main slot holds it, so the changes made by refresh,
        // setActive and setFlashOn show only in that case.
        if (this.mainSlot.level == 1) {
            this.mainSlot.notification = this.menuBuilder.buildNotification();
            this.postNotification(this.mainSlot.notification, this.mainSlot.count);
        }
    }

    public void resetMenu() {
        // The menu items are reloaded before the rebuild so the reposted toolbar reflects the
        // current custom menus.
        this.menuBuilder.refresh();
        this.refreshMenu();
    }

    public void setAccelerationEnabled(boolean active) {
        this.menuBuilder.setActive(active);
        this.refreshMenu();
    }

    public final void cancelNotification(int notifyId) {
        if (this.notificationManager == null) {
            return;
        }
        try {
            this.notificationManager.cancel(notifyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void postNotification(Notification notification, int notifyId) {
        if (this.notificationManager == null) {
            return;
        }
        try {
            this.notificationManager.notify(notifyId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restartOrCancel() {
        // When content is in the main slot, the service is restarted; when it is only in the
        // toolbar slot, that notification (id 1001) is cancelled.
        if (this.mainSlot.level == 2) {
            CleanLiteService.restartService(AppContext.get());
        } else if (this.toolbarSlot.dismissible && this.toolbarSlot.level == 2) {
            this.cancelNotification(this.toolbarSlot.count);
        }
    }

    public void setFlashEnabled(boolean state) {
        // The flash state is stored first, so the rebuilt menu shows the matching flash icon.
        this.menuBuilder.setFlashOn(state);
        this.refreshMenu();
    }
}
