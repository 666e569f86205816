/*
 * Forwards messages to Logger under the fixed lds_daemon tag, except in the two-string d overload.
 */
package com.talrobex.watchdog.util;

import app.common.log.Logger;

public class DaemonLog {
    public static void d(String s) {
        Logger.d("lds_daemon", new Object[]{s});
    }

    public static void e(String s) {
        Logger.e("lds_daemon", new Object[]{s});
    }

    public static void d(String tag, String s) {
        Logger.d(tag, new Object[]{s});
    }

    /**
     * The tag is only prepended to the message text; logging still uses lds_daemon.
     */
    public static void e(String tag, Throwable th) {
        e(tag + th.getMessage());
    }

    public static void d(String tag, Throwable th) {
        d(tag + th.getMessage());
    }
}
