package app.update.ui;

/**
 * Entry points for update dialogs; each takes the shared UpdateDialog.UpdateSettings.
 */
public final class UpdateDialogs {
    public static void showTipDialog(UpdateDialog.UpdateSettings settings, String title, String content, String action) {}

    public static void showUpdateDialog(UpdateDialog.UpdateSettings settings, boolean mustUpdate) {}

    public static void showUpdateDialogWithText(UpdateDialog.UpdateSettings settings, boolean mustUpdate, String jumpUrl, String updateText, String packageName) {}

    public static void showCloseDialog(UpdateDialog.UpdateSettings settings, boolean minimizeApp) {}
}
