/*
 * Three fixed lists, filled once in a static initializer: trusted system package names, class
 * names of lock-related activities, and messaging-app package names. OutsideDialogMonitor checks
 * the first two together. A switch into a trusted package skips lock handling while any listed
 * activity is tracked.
 */
package app.lock.config;

import com.talrobex.clean.lite.ui.activity.PowerSavingActivity;
import com.talrobex.clean.lite.ui.activity.RealPowerSaveActivity;
import com.talrobex.clean.lite.ui.activity.lock.AppLockCreateForInitActivity;
import com.talrobex.clean.lite.ui.activity.lock.AppLockSettingActivity;
import com.talrobex.clean.lite.ui.activity.lock.permission.PermissionTransitionActivity;
import com.talrobex.superlock.lib.core.ui.activity.FingerprintActivity;

import java.util.ArrayList;
import java.util.List;

public class LockWhitelist {
    /**
     * The capacity passed to each constructor is only a starting size. ArrayList grows as needed,
     * so this list holds three entries despite the 1. The references are final, but the contents
     * can still be changed at run time.
     */
    public static final List<String> trustedPackages = new ArrayList<>(1);
    /**
     * Entries come from Class.getName(), so they are fully qualified class names. Anything
     * compared against this list must use the same form.
     */
    public static final List<String> lockActivities = new ArrayList<>(2);
    /**
     * Holds six package names, compared as exact strings.
     */
    public static final List<String> messagingApps = new ArrayList<>(6);
    static {
        // Settings && webBrowser
        trustedPackages.add("com.android.settings");
        trustedPackages.add("com.vivo.browser");
        trustedPackages.add("com.android.dialer");

        // special activities
        lockActivities.add(PermissionTransitionActivity.class.getName());
        lockActivities.add(AppLockCreateForInitActivity.class.getName());
        lockActivities.add(AppLockSettingActivity.class.getName());
        lockActivities.add(PowerSavingActivity.class.getName());
        lockActivities.add(RealPowerSaveActivity.class.getName());
        lockActivities.add(FingerprintActivity.class.getName());

        // 聊天 app
        messagingApps.add("com.whatsapp");
        messagingApps.add("com.facebook.orca");
        messagingApps.add("jp.naver.line.android");
        messagingApps.add("com.kakao.talk");
        messagingApps.add("org.telegram.messenger");
        messagingApps.add("com.viber.voip");
    }
}
