/*
 * Sync adapter whose only sync work is starting CleanLiteService in the foreground. onPerformSync
 * ignores the account, authority, provider and result it receives. It builds a service intent
 * whose extras carry a wake_msg string naming the sync adapter and a wake_statis flag set to true,
 * then logs the start.
 */
package app.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.talrobex.clean.lite.service.CleanLiteService;

import app.common.log.Logger;

public class CleanSyncAdapter extends AbstractThreadedSyncAdapter {

    public CleanSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        context.getContentResolver();
    }

    public final Intent createServiceIntent(Context context) {
        Intent intent = new Intent(context, CleanLiteService.class);
        Bundle b = new Bundle();
        b.putString("wake_msg", "waked_by_syncAdapter");
        b.putBoolean("wake_statis", true);
        intent.putExtras(b);
        return intent;
    }

    @Override
    public void onPerformSync(
            Account account,
            Bundle extras,
            String authority,
            ContentProviderClient provider,
            SyncResult syncResult) {
        // getContext returns the context given to the constructor; the same context targets the
        // service and starts it.
        Context application = getContext();
        // 唤醒app
        Intent startServiceIntent = createServiceIntent(application);


        // The log line is written after this call returns, whatever the service then does.
        CleanLiteService.startForegroundService(application, startServiceIntent);
        Logger.info("CleanLiteService", "start Service from SyncAdapter");

    }
}
