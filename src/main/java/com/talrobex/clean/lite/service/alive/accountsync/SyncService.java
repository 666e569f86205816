package com.talrobex.clean.lite.service.alive.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.sync.CleanSyncAdapter;

public class SyncService extends Service {
    /**
     * One adapter per process, shared by every instance of this service. The lock stops two
     * creations from racing.
     */
    public static final Object lock = new Object();
    public static CleanSyncAdapter syncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new CleanSyncAdapter(getApplicationContext(), true);
            }
        }
    }
}
