// Stand-in for AppLovin MAX's MaxNativeAdViewBinder: the layout and view ids a native ad is bound
// to. The stand-in's native view shows only a placeholder, so the ids are accepted and not used.
package com.applovin.mediation.nativeAds;

public class MaxNativeAdViewBinder {

    public static class Builder {
        public Builder(int layoutId) {
        }

        public Builder setTitleTextViewId(int id) {
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder();
        }
    }
}
