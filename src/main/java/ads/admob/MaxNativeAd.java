/*
 * Loads one AppLovin MAX native ad for a slot and keeps it in a holder with its load time and a
 * shown flag. loadNative reuses a fresh, unshown ad or starts a new loader and waits for the SDK
 * callback. showNative requires isBannerReady, marks the ad shown and attaches its view to the
 * caller's container. The holder and the loading flag are the state these calls share, and
 * releaseNative destroys the loader. The banner and interstitial methods do nothing or report not
 * ready.
 */
package ads.admob;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.adapters.google.R;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdkUtils;

import app.ads.manager.AdManager;
import app.ads.manager.AdType;
import app.statistics.ReportDispatcher;
import app.util.AdEventHelper;
import app.util.AppContext;
import app.common.log.Logger;

import java.util.concurrent.TimeUnit;

/**
 * Serves only the native format: the load and show paths return early unless adType is NATIVE, and
 * isBannerReady reports on the cached native view.
 */
public class MaxNativeAd extends SimpleAdSlot {

    /**
     * Pairs a MAX loader with the ad and filled view it produced, the load time used for
     * freshness, the source network name, and an expired flag that showNative sets once the ad is
     * displayed.
     */
    public static class MaxNativeHolder {

        public MaxAd ad;
        public MaxNativeAdView adView;

        /**
         * Set from System.currentTimeMillis on a successful load; it stays zero before that, so a
         * holder that never loaded is never fresh.
         */
        public long loadTime;

        public String networkName;
        public boolean expired;

        public void setAdView(MaxNativeAdView adView) {
            this.adView = adView;
        }

        public MaxNativeAdLoader loader;

        public MaxNativeHolder(MaxNativeAdLoader loader) {
            this.loader = loader;
            expired = false;
        }

        public MaxNativeAdLoader getLoader() {
            return loader;
        }

        public MaxAd getAd() {
            return ad;
        }

        public MaxNativeAdView getAdView() {
            return adView;
        }

        // A loaded ad is reused only within 55 minutes of loading.
        public boolean isFresh() {
            // A load 54 minutes ago gives 3,240,000 ms, under the 3,300,000 ms limit, so it is
            // fresh; at 56 minutes it is not.
            return (System.currentTimeMillis() - loadTime) < TimeUnit.MINUTES.toMillis(55);
        }

        public void updateLoadTime() {
            this.loadTime = System.currentTimeMillis();
        }

        public void setAd(MaxAd ad) {
            this.ad = ad;
        }

        /**
         * Only the loader is destroyed and the view dropped; the ad and load time stay, and
         * releaseNative also nulls the holder afterwards.
         */
        public void destroy() {
            if (loader != null) {
                loader.destroy();
                adView = null;
            }
        }
    }

    public MaxNativeHolder nativeHolder;

    public MaxNativeAd(@NonNull AdType type, @NonNull String spaceId, @NonNull String scene) {
        super(type, spaceId, scene, 10);
    }

    /**
     * Set when a load starts and cleared by either load callback; while set, loadNative returns
     * without loading and without calling the listener.
     */
    public boolean loading = false;


    @Override
    public void loadNative(@Nullable Context context, @Nullable AdManager.AdCallback listener) {
        if (adType != AdType.NATIVE || loading || context == null) {
            Logger.log("AdMgr", "Max_A Native 正在加载中 返回...");
            return;
        }
        // A cached ad is reused only if it is unshown and fresh, and a stale unshown one is
        // destroyed first. A shown holder is simply replaced below.
        if (nativeHolder != null) {
            if (!nativeHolder.expired) {
                if (nativeHolder.isFresh()) {
                    Logger.log("AdMgr", "Max_A Native 有缓存用缓存的");
                    AdManager.notifySuccess(listener);
                    return;
                } else {
                    nativeHolder.destroy();
                    Logger.log("AdMgr", "destroy last timeout max_a native ad before start load");
                }
            }
        }

        Logger.log("AdMgr", buildKey("max_a_native_loading", scene), slotName);
        MaxNativeAdLoader loader = new MaxNativeAdLoader(slotName, AppContext.getContext());
        nativeHolder = new MaxNativeHolder(loader);
        // Set before loadAd so a second call arriving before the SDK answers is rejected by the
        // guard above.
        loading = true;

        nativeHolder.getLoader().setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {

            }
        });

        nativeHolder.getLoader().setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd nativeAd) {
                Logger.log("AdMgr", buildKey("max_a_native_loading_done", scene), nativeAd.getNetworkName(), slotName);
                // Stores the ad, its view and network name, and resets expired and the load time
                // so isBannerReady and the cache check treat it as new and unshown.
                loading = false;
                nativeHolder.expired = false;
                nativeHolder.setAd(nativeAd);
                nativeHolder.setAdView(nativeAdView);
                nativeHolder.updateLoadTime();
                nativeHolder.networkName = nativeAd.getNetworkName();
                AdManager.notifySuccess(listener);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                // Only the flag is cleared and the holder stays with a zero load time, so the next
                // loadNative finds it stale, destroys it and starts over.
                loading = false;
                Logger.log("AdMgr", "max_a_native_loading_failed ErrorCode = " + error.getCode() + " message:" + error.getMessage(), scene, slotName);
                AdManager.notifyFailed(listener);
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {

                Logger.log("AdMgr", buildKey("max_a_native_clicked", scene), slotName);
            }
        });
        nativeHolder.getLoader().loadAd(createAdView(context));
    }


    @Override
    public void loadInsert(Context context, AdManager.AdCallback listener) {

    }

    @Override
    public boolean isInsertReady() {
        return false;
    }

    @Override
    public boolean showInsert(Context context, String scene) {
        return false;
    }

    @Override
    public void releaseBanner(Context context) {

    }

    @Override
    public void releaseInsert(Context context) {

    }

    @Override
    public void loadBanner(Context context, AdManager.AdCallback listener) {

    }

    @Override
    public boolean isBannerReady() {
        // A holder that is still loading has a null view and a zero load time, so it never counts
        // as ready.
        if (nativeHolder != null && nativeHolder.isFresh() && !nativeHolder.expired) {
            if (nativeHolder.getAdView() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean showNative(@Nullable Context context, @Nullable View bannerGroup, String scene, @Nullable AdManager.AdViewCallback listener) {
        // Each refusal reports onFailed when a listener is given and returns false, and nothing is
        // detached or consumed.
        if (adType != AdType.NATIVE || !isBannerReady()) {
            if (listener != null) {
                listener.onFailed();
            }
            return false;
        }
        if (bannerGroup == null) {
            if (listener != null) {
                listener.onFailed();
            }
            return false;
        }

        // Marked shown before attaching, so isBannerReady turns false and the next loadNative
        // fetches a new ad instead of reusing this one.
        nativeHolder.expired = true;
        nativeHolder.getLoader().setPlacement(scene);
        // The report carries the slot and network names, with empty strings in place of null or
        // empty values.
        String sid = TextUtils.isEmpty(slotName) ? "" : slotName;
        String network = TextUtils.isEmpty(nativeHolder.networkName) ? "" : nativeHolder.networkName;
        ReportDispatcher.getInstance().reportEventWithExtras("ad_result", "max_a_native_show___" + scene, new String[]{sid, network}, false);
        Logger.log("AdMgr", buildKey("max_a_native_show", scene), nativeHolder.getAd().getNetworkName(), slotName);


        AdEventHelper.trackAdView(nativeHolder.getAdView());

        // The container must be a ViewGroup or this cast throws; its old children are removed so
        // only this ad shows, filling the width at its own height, centered.
        ViewGroup viewGroup = (ViewGroup) bannerGroup;
        viewGroup.removeAllViews();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        nativeHolder.getAdView().setLayoutParams(layoutParams);

        viewGroup.addView(nativeHolder.getAdView());

        if (listener != null) {
            listener.onSuccess();
        }

        return true;
    }

    /**
     * Builds a new view on each call, binding the title, body, advertiser, icon, media, options
     * and call-to-action slots to ids in the native_ad_view layout.
     */
    public final MaxNativeAdView createAdView(Context context) {
        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_ad_view)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setAdvertiserTextViewId(R.id.advertiser_textView)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setOptionsContentViewGroupId(R.id.options_view)
                .setCallToActionButtonId(R.id.cta_button)
                .build();
        MaxNativeAdView adView = new MaxNativeAdView(binder, context);

        return adView;
    }


    @Override
    public void releaseNative(@Nullable Context context) {
        // The next loadNative then starts a new load; the loading flag is left as it is.
        if (nativeHolder != null) {
            nativeHolder.destroy();
            nativeHolder = null;
        }
    }
}
