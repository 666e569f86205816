/*
 * Reports whether the active network is usable and whether it is Wi-Fi, both from
 * ConnectivityManager's active NetworkInfo.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    public static boolean isWifiConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connMgr) {
            return false;
        }
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Only TYPE_WIFI counts; a mobile or Ethernet network, or no active network at all, gives
        // false.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

    }
}
