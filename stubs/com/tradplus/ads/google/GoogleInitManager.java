// Stand-in for TradPlus's Google adapter GoogleInitManager: records the init result a network
// reports to it.
package com.tradplus.ads.google;

import java.util.HashMap;
import java.util.Map;

public class GoogleInitManager {
    private static final GoogleInitManager INSTANCE = new GoogleInitManager();
    private final Map<String, Boolean> results = new HashMap<>();

    public static GoogleInitManager getInstance() {
        return INSTANCE;
    }

    public synchronized void sendResult(String network, boolean success) {
        results.put(network, success);
    }
}
