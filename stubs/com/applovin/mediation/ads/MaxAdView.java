// Stand-in for AppLovin MAX's MaxAdView (banner or MREC). It loads nothing from any network: loadAd
// fills it with a placeholder "Ad" text and reports onAdLoaded on the main looper.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        this(adUnitId, context);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /** Accepted; the stand-in keeps no placement. */
    public void setPlacement(String placement) {
    }

    /** The stand-in never refreshes, so there is nothing to stop. */
    public void stopAutoRefresh() {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Ad");
            text.setGravity(Gravity.CENTER);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoaded(new MaxAd("placeholder"));
        });
    }

    /** Drops the placeholder and the listener, so a pending load reports nothing. */
    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
