// Stand-in for TradPlus's TPNative. It loads nothing from any network: loadAd reports onAdLoaded on
// the main looper, and showAd puts a placeholder "Ad" text into the container and reports
// onAdImpression.
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

public class TPNative {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TPAdInfo info = new TPAdInfo("placeholder");
    private NativeAdListener listener;

    public TPNative(Context context, String adUnitId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdLoaded(info, new TPBaseAd());
            }
        });
    }

    /** The layout id names the app's native template; the stand-in shows only a placeholder. */
    public void showAd(ViewGroup container, int layoutId, String sceneId) {
        container.removeAllViews();
        TextView text = new TextView(container.getContext());
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        container.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        handler.post(() -> {
            if (listener != null) {
                listener.onAdImpression(info);
            }
        });
    }

    public void onDestroy() {
        listener = null;
    }
}
