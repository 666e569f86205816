/*
 * Checks whether a SIM card is present and whether mobile data is switched on, through
 * TelephonyManager or, before Android O, a hidden ConnectivityManager method reached by
 * reflection. Errors propagate through the throws clauses.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class MobileDataUtils {
    /**
     * 是否有SIM卡
     */
    public static boolean hasSimCard() throws Exception {
        TelephonyManager telephony = (TelephonyManager)
                AppContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service counts as absent; states such as PIN required count as a card being
        // present.
        int simState = telephony != null ? telephony.getSimState() : TelephonyManager.SIM_STATE_ABSENT;
        return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * 手机网络是否开启
     */
    public static boolean isMobileDataEnabled() throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return ((TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
        } else {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getMobileDataEnabled is not public API, so it is looked up by name; a failed lookup
            // or invoke propagates to the caller.
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            return (Boolean) getMobileDataEnabledMethod.invoke(mConnectivityManager);
        }
    }
}
