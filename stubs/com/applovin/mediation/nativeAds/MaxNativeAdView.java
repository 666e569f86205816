// Stand-in for AppLovin MAX's MaxNativeAdView: the view a native ad is rendered into. The stand-in
// loader fills it with a placeholder "Ad" text.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
    }
}
