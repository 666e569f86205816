package com.talrobex.clean.lite.service.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DaemonReceiver extends BroadcastReceiver {

    /**
     * Ignores the broadcast; delivery alone makes the system start this process.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
