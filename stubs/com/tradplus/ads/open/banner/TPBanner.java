// Stand-in for TradPlus's TPBanner view. It loads nothing from any network: loadAd fills the view
// with a placeholder "Ad" text and reports onAdLoaded on the main looper.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tradplus.ads.base.bean.TPAdInfo;

public class TPBanner extends FrameLayout {
    private BannerAdListener listener;

    public TPBanner(Context context) {
        super(context);
    }

    /** The stand-in never shows a banner on its own, so there is nothing to turn off. */
    public void closeAutoShow() {
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, String sceneId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Ad");
            text.setGravity(Gravity.CENTER);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoaded(new TPAdInfo("placeholder"));
        });
    }

    public void onDestroy() {
        removeAllViews();
        listener = null;
    }
}
