package app.update.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.talrobex.clean.lite.R;

import app.statistics.ReportDispatcher;
import app.ui.dialog.UpdateDialog;
import app.update.UpdateHelper;
import app.update.UpdateInfo;
import app.util.SettingsStore;

/**
 * Entry points for update dialogs; each takes the screen that shows it.
 */
public final class UpdateDialogs {
    public static void showTipDialog(Activity activity, String title, String content, String action) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(content).setPositiveButton(action, null).show();
    }

    /**
     * The update dialog of the stored update config; a forced one cannot be cancelled.
     */
    public static void showUpdateDialog(Activity activity, boolean mustUpdate) {
        UpdateInfo info = UpdateHelper.getInfo();
        info.forceUpdate = mustUpdate;
        show(activity, info);
    }

    /**
     * Same, with the target app's link, notes (a JSON array of lines) and package given.
     */
    public static void showUpdateDialogWithText(Activity activity, boolean mustUpdate, String jumpUrl, String updateText, String packageName) {
        UpdateInfo info = UpdateHelper.getInfo();
        info.forceUpdate = mustUpdate;
        info.jumpUrl = jumpUrl;
        info.updateInfo = updateText;
        info.packageName = packageName;
        show(activity, info);
    }

    /**
     * Shows the update notes with a close button that moves the app to the back or closes the
     * screen; it cannot be cancelled otherwise.
     */
    public static void showCloseDialog(Activity activity, boolean minimizeApp) {
        new AlertDialog.Builder(activity).setCancelable(false)
                .setMessage(UpdateHelper.jsonArrayToText(UpdateHelper.getInfo().updateInfo))
                .setPositiveButton(R.string.common_close, (dialog, which) -> {
                    if (minimizeApp) {
                        activity.moveTaskToBack(true);
                    } else {
                        activity.finish();
                    }
                }).show();
    }

    private static void show(Activity activity, UpdateInfo info) {
        if (activity.isFinishing()) {
            return;
        }
        new UpdateDialog(activity, info).show();
        SettingsStore.updateLastPopUpdateTime();
        ReportDispatcher.getInstance().reportEventWithExtraFlag("update", "dialog_show",
                UpdateHelper.getEventName(info.type), false);
    }
}
