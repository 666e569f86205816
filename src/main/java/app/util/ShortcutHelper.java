package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Home-screen shortcuts into a job (boost, messenger clean). The shortcut id is its label.
 */
public class ShortcutHelper {

    /**
     * 0 when the launcher accepts pinned shortcuts, -1 when it does not.
     */
    public static int getShortcutPermission() {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(AppContext.getContext()) ? 0 : -1;
    }

    /** Sends the user to the app's settings page, where the launcher permission is granted. */
    public static void requestShortcutPermission(int requestCode, Activity activity) {
        activity.startActivityForResult(PermissionHelper.createAppSettingsIntent(), requestCode);
    }

    public static boolean addShortcut(Context context, Intent intent, String title, Bitmap icon) {
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, title)
                .setShortLabel(title)
                .setIcon(IconCompat.createWithBitmap(icon))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    public static boolean hasShortcut(Context context, String title, Intent intent) {
        for (ShortcutInfoCompat info : ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)) {
            if (title.equals(info.getId())) {
                return true;
            }
        }
        return false;
    }
}
