package com.talrobex.clean.lite.work.manager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.talrobex.clean.lite.ui.activity.BoostActivity;
import com.talrobex.clean.lite.ui.activity.CoolingActivity;
import com.talrobex.clean.lite.ui.activity.MainActivity;
import com.talrobex.clean.lite.ui.activity.TrashClearActivity;
import com.talrobex.clean.lite.ui.activity.notification.cleaner.NotificationCleanerActivity;

import app.notification.listener.NotificationController;
import app.prefs.SharedPrefs;
import app.util.AppContext;
import clean.category.CleanCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The resident toolbar notification: its switch, its five buttons and what a click on them does.
 * Every click is the broadcast ACTION_TOOLBAR_CLICK with the button's "menu_id"; a tap on the
 * notification-count view is ACTION_CLEAN_CLICK. CleanLiteService registers MenuClickReceiver for
 * both.
 */
public class PermanentNotificationMenuManager {
    public static final String ACTION_TOOLBAR_CLICK = "com.talrobex.clean.lite.notification.ToolbarClick";
    public static final String ACTION_CLEAN_CLICK = "com.talrobex.clean.lite.notification.clean.CLICK";
    private static final String FROM = "from_notification_toolbar";

    public static boolean isToolbarNotificationEnabled() {
        return SharedPrefs.getBoolean("toolbar_notification_enabled", true);
    }

    public static void setToolbarNotificationEnabled(boolean enabled) {
        SharedPrefs.putBoolean("toolbar_notification_enabled", enabled);
    }

    /**
     * Remote switch "old_notification_button_show".
     */
    public static void setCloseNotificationEnabled(boolean enabled) {
        SharedPrefs.putBoolean("close_notification_enabled", enabled);
    }

    /**
     * The toolbar's buttons, left to right.
     */
    public static List<CleanCategory> getCurrentCustomMenus() {
        return new ArrayList<>(Arrays.asList(CleanCategory.values()));
    }

    /**
     * One PendingIntent per button: the request code is the button's id.
     */
    public static PendingIntent createMenuClickIntent(CleanCategory category) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(ACTION_TOOLBAR_CLICK).setPackage(context.getPackageName());
        intent.putExtra("menu_id", category.getId());
        return PendingIntent.getBroadcast(context, (int) category.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Opens the job behind a toolbar button (any other id, such as the notification body's -2,
     * opens the home screen), toggles the flashlight, or opens the notification cleaner for a tap
     * on the count view.
     */
    public static class MenuClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent target;
            if (ACTION_CLEAN_CLICK.equals(intent.getAction())) {
                target = NotificationCleanerActivity.createIntent(context, "from_notification");
                target.putExtra(NotificationCleanerActivity.FLAG_REFRESH, true);
            } else {
                CleanCategory category = CleanCategory.fromId(intent.getLongExtra("menu_id", -1L));
                if (category == CleanCategory.FLASH) {
                    toggleFlash(context);
                    return;
                } else if (category == CleanCategory.ACCELERATION) {
                    target = BoostActivity.createIntent(context, FROM);
                } else if (category == CleanCategory.CLEAN) {
                    target = TrashClearActivity.createIntent(context, FROM);
                } else if (category == CleanCategory.COLD_DOWN) {
                    target = CoolingActivity.createIntent(context, FROM);
                } else {
                    target = MainActivity.createIntent(context, FROM);
                }
            }
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(target);
        }

        /**
         * Switches the torch of the first camera that has a flash unit and shows the new state
         * on the button; without one nothing changes.
         */
        public final void toggleFlash(Context context) {
            NotificationController controller = NotificationController.getInstance();
            boolean on = !controller.menuBuilder.flashOn;
            boolean switched = false;
            try {
                CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                for (String id : manager.getCameraIdList()) {
                    if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                        manager.setTorchMode(id, on);
                        switched = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (switched) {
                controller.setFlashEnabled(on);
            }
        }
    }
}
