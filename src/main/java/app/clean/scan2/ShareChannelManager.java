package app.clean.scan2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.talrobex.clean.lite.R;

import app.lock.AppShortcutInfo;
import app.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Mail apps on the device through which feedback can be sent instead of the server upload.
 */
public class ShareChannelManager {

    public static ShareChannelManager instance;

    public static synchronized ShareChannelManager getInstance() {
        if (instance == null) {
            instance = new ShareChannelManager();
        }
        return instance;
    }

    /**
     * One entry per app that handles a mailto: message, with its label and icon.
     */
    public List<AppShortcutInfo> getChannels() {
        PackageManager pm = AppContext.getContext().getPackageManager();
        List<AppShortcutInfo> channels = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), 0)) {
            AppShortcutInfo channel = new AppShortcutInfo();
            channel.packageName = info.activityInfo.packageName;
            channel.name = info.loadLabel(pm).toString();
            channel.icon = info.loadIcon(pm);
            channel.enabled = true;
            channels.add(channel);
        }
        return channels;
    }

    /**
     * Opens the channel's compose screen with the feedback as the message text.
     */
    public void send(AppShortcutInfo channel, String content) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.setPackage(channel.packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + context.getString(R.string.feedback));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
