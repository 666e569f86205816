/*
 * Builds the permanent toolbar notification, a layout with five buttons taken from the current
 * custom menu list. Each button gets an icon, a title and a click PendingIntent from bindItem. The
 * list is cached in menuItems and is loaded lazily when empty or reloaded by refresh. flashOn
 * picks the flash button's icon, and hasFlash controls whether the acceleration button's extra
 * icon is shown. release keeps refCount from staying below zero and resets both counters together.
 */
package app.notification.builder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.RemoteViews;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.app.CleanLiteApplication;
import com.talrobex.clean.lite.work.manager.PermanentNotificationMenuManager;

import app.notification.NotificationViews;
import clean.category.CleanCategory;
import app.util.AppContext;
import app.util.MobileDataUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ToolbarViewBuilder {

    /**
     * openCount is only ever reset to zero here, in release.
     */
    public AtomicInteger openCount = new AtomicInteger();
    public AtomicInteger refCount = new AtomicInteger();
    public boolean flashOn;
    public List<CleanCategory> menuItems;
    public WifiManager wifiManager;
    public final boolean hasFlash;

    public ToolbarViewBuilder(boolean hasFlash) {
        // The WifiManager may be null, and each use checks for that first.
        this.wifiManager = (WifiManager) CleanLiteApplication.instance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != this.wifiManager) {
            this.wifiManager.isWifiEnabled();
        }
        this.hasFlash = hasFlash;
    }

    public final RemoteViews buildRemoteViews() {
        RemoteViews remoteViews = new RemoteViews(AppContext.get().getPackageName(), R.layout.toolbar_v5);
        this.bindAllItems(remoteViews);
        Intent intent = new Intent("com.talrobex.clean.lite.notification.ToolbarClick");
        // FLAG_UPDATE_CURRENT makes any existing matching PendingIntent with request code 99 take
        // these new extras.
        intent.putExtra("menu_id", 99L);
        // created but not attached to any view
        PendingIntent.getBroadcast(AppContext.get(), 99, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return remoteViews;
    }

    public void release() {
        // The decrement can go below zero; any result of zero or less resets both counters. For
        // example, 0 becomes -1 and is then set back to 0.
        this.refCount.decrementAndGet();
        if (this.refCount.get() <= 0) {
            this.openCount.set(0);
            this.refCount.set(0);
        }
    }

    public Notification buildNotification() {
        return NotificationViews.buildNotification(this.buildRemoteViews());
    }

    public final void loadMenuItems() {
        this.menuItems = PermanentNotificationMenuManager.getCurrentCustomMenus();
    }

    /**
     * The menu list is reloaded before anything else, so the next buildRemoteViews uses the
     * current menus.
     */
    public void refresh() {
        this.loadMenuItems();
        if (null != this.wifiManager) {
            this.wifiManager.isWifiEnabled();
        }
        // Any exception from the mobile-data checks is caught, so release still runs at the end.
        try {
            if (MobileDataUtils.isMobileDataEnabled()) {
                MobileDataUtils.hasSimCard();
            }
        } catch (Exception ex) {

        }
        this.release();
    }

    public final void bindItem(CleanCategory category, RemoteViews remoteViews, int btnId, int titleId, int indicator, int preicon) {
        // INVISIBLE hides the indicator but keeps its layout space, so the buttons keep their
        // positions.
        remoteViews.setViewVisibility(indicator, View.INVISIBLE);
        // The extra icon is shown only for the ACCELERATION button and only when hasFlash is
        // false.
        remoteViews.setViewVisibility(preicon, CleanCategory.ACCELERATION == category && !this.hasFlash ? View.VISIBLE : View.INVISIBLE);
        // The flash button shows the big icon while flashOn is true and the normal icon otherwise;
        // every other category always shows its big icon.
        if (category == CleanCategory.FLASH) {
            remoteViews.setImageViewResource(btnId, this.flashOn ? category.getBigIconRes() : category.getIconRes());
        } else {
            remoteViews.setImageViewResource(btnId, category.getBigIconRes());
        }
        String title = AppContext.get().getString(category.getTitleRes());
        NotificationViews.setTextWithColor(remoteViews, titleId, title);
        PendingIntent pendingIntent = PermanentNotificationMenuManager.createMenuClickIntent(category);
        remoteViews.setOnClickPendingIntent(btnId, pendingIntent);
    }

    public final void bindAllItems(RemoteViews remoteViews) {
        // The menu list is loaded when null or empty; the five calls below then need at least five
        // entries, because get(4) throws IndexOutOfBoundsException on a shorter list. Any entries
        // after the fifth are ignored.
        if (this.menuItems == null || this.menuItems.isEmpty()) {
            this.loadMenuItems();
        }
        this.bindItem(this.menuItems.get(0), remoteViews, R.id.toolbar_btn_1, R.id.toolbar_title_1, R.id.toolbar_indicator_1, R.id.toolbar_icon_1);
        this.bindItem(this.menuItems.get(1), remoteViews, R.id.toolbar_btn_2, R.id.toolbar_title_2, R.id.toolbar_indicator_2, R.id.toolbar_icon_2);
        this.bindItem(this.menuItems.get(2), remoteViews, R.id.toolbar_btn_3, R.id.toolbar_title_3, R.id.toolbar_indicator_3, R.id.toolbar_icon_3);
        this.bindItem(this.menuItems.get(3), remoteViews, R.id.toolbar_btn_4, R.id.toolbar_title_4, R.id.toolbar_indicator_4, R.id.toolbar_icon_4);
        this.bindItem(this.menuItems.get(4), remoteViews, R.id.toolbar_btn_5, R.id.toolbar_title_5, R.id.toolbar_indicator_5, R.id.toolbar_icon_5);
    }

    public void setActive(boolean active) {
    }

    /**
     * The new state is only stored here and appears on the next buildRemoteViews.
     */
    public void setFlashOn(boolean flashOn) {
        this.flashOn = flashOn;
    }

}
