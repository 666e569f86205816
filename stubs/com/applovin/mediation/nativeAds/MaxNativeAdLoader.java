// Stand-in for AppLovin MAX's MaxNativeAdLoader. It loads nothing from any network: loadAd puts a
// placeholder "Ad" text into the given view and reports onNativeAdLoaded on the main looper.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdLoader {
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** The stand-in ads earn nothing, so this listener is never called. */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    /** Accepted; the stand-in keeps no placement. */
    public void setPlacement(String placement) {
    }

    public void loadAd(MaxNativeAdView adView) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            adView.removeAllViews();
            TextView text = new TextView(adView.getContext());
            text.setText("Ad");
            text.setGravity(Gravity.CENTER);
            adView.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            listener.onNativeAdLoaded(adView, new MaxAd("placeholder"));
        });
    }

    /** Drops the listener, so a pending load reports nothing. */
    public void destroy() {
        listener = null;
    }
}
