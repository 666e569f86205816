/*
 * Registers notification channels on Android 8.0 and later, and creates compat notification
 * builders tied to a channel id. createChannel builds a channel only when the id is not registered
 * yet. Its importance and silent settings are therefore applied just on first creation.
 */
package notification.icon;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationChannelHelper {

    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(Context ctx, String channelId, String channelName) {
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel nc = nm.getNotificationChannel(channelId);
            // An existing channel, including any changes the user made to it, is left untouched,
            // so repeated calls do nothing.
            if (nc == null) {
                int level;
                // Two fixed ids get quieter levels, low and then minimum; every other id is
                // created with high importance.
                if ("clean.lite.daemon_permanent".equals(channelId)) {
                    level = NotificationManager.IMPORTANCE_LOW;
                } else if ("clean.lite.game_box".equals(channelId)) {
                    level = NotificationManager.IMPORTANCE_MIN;
                } else {
                    level = NotificationManager.IMPORTANCE_HIGH;
                }
                NotificationChannel channel = new NotificationChannel(channelId, channelName, level);
                channel.setDescription("Compatibility of old versions");
                // Sound, vibration and the launcher badge are all switched off, so even
                // high-importance channels post silently.
                channel.setSound(null, null);
                channel.setVibrationPattern(null);
                channel.setShowBadge(false);

                // A failure while registering is only printed, and the method returns normally
                // either way.
                try {
                    nm.createNotificationChannel(channel);
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }

    public static NotificationCompat.Builder createBuilder(Context ctx, String channelId) {
        return new NotificationCompat.Builder(ctx, channelId);
    }
}
