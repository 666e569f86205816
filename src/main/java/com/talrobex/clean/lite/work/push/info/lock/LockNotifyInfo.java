/*
 * Base for lock-screen reminders, adding small and large icon resource lookups.
 */
package com.talrobex.clean.lite.work.push.info.lock;

import com.talrobex.clean.lite.work.push.info.BaseNotifyInfo;

public abstract class LockNotifyInfo extends BaseNotifyInfo {
    public abstract int getIconRes();

    public abstract int getLargeIconRes();
}
