// Stand-in for TradPlus's TPInterstitial. It loads nothing from any network: loadAd reports
// onAdLoaded on the main looper, and showAd reports onAdImpression then onAdClosed, as if the user
// closed the ad at once.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdInfo;

public class TPInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TPAdInfo info = new TPAdInfo("placeholder");
    private InterstitialAdListener listener;
    private boolean ready;

    public TPInterstitial(Context context, String adUnitId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener != null) {
                ready = true;
                listener.onAdLoaded(info);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity, String sceneId) {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdImpression(info);
                listener.onAdClosed(info);
            }
        });
    }

    /** Named as the app calls it. Drops the listener, so a pending load reports nothing. */
    public void onDestory() {
        ready = false;
        listener = null;
    }
}
