// Stand-in for TradPlus's TradPlusSdk. It contacts no network: initSdk marks the SDK initialised on
// the main looper and reports success to the listener set by then.
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TradPlusSdk {
    private static volatile boolean init;
    private static TradPlusInitListener initListener;

    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    public static void initSdk(Context context, String appId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            init = true;
            if (initListener != null) {
                initListener.onInitSuccess();
            }
        });
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    public static boolean getIsInit() {
        return init;
    }
}
