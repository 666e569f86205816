// Stand-in for TradPlus's Google adapter GoogleInitManager: takes the init result a network reports
// to it; the stand-in TradPlus never reads it.
package com.tradplus.ads.google;

public class GoogleInitManager {
    private static final GoogleInitManager INSTANCE = new GoogleInitManager();

    public static GoogleInitManager getInstance() {
        return INSTANCE;
    }

    public void sendResult(String network, boolean success) {
    }
}
