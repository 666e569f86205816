/*
 * Loads and displays AdMob ads for one slot whose ad unit is slotName, handling a banner, native
 * or interstitial ad depending on adType. Each load method sets its loading flag and sends a
 * request. On the SDK callback it stores the ad in its holder, clears the flag and reports to the
 * AdManager callback. Banner loads also race a 15-second main-thread timeout, and loadingBanner
 * lets listener callbacks tell whether their load is still current. Show methods either drop the
 * cached ad from its holder or mark it used, and release methods destroy what is cached.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.talrobex.clean.lite.R;

import app.ads.manager.AdManager;
import app.ads.manager.AdShowRules;
import app.ads.manager.AdType;
import app.statistics.ReportDispatcher;
import app.util.AdEventHelper;
import app.util.AppContext;

import app.common.log.Logger;

import java.util.List;

/**
 * One slot that loads and shows a banner, native or interstitial ad, chosen by adType. Each load
 * and show method returns early unless adType matches its kind. Each holder caches at most one
 * loaded ad of its kind.
 */
public class AdmobMultiAd extends SimpleAdSlot {
    /**
     * Cached ads per kind, each null until a load succeeds; release nulls them, and the
     * interstitial holder is also nulled right after it is shown.
     */
    public BannerHolder bannerHolder;
    public NativeHolder nativeHolder;
    public InterstitialHolder interstitialHolder;

    /**
     * Stops overlapping loads: each flag is set before a request starts and cleared on every
     * completion path of that request, including the banner timeout.
     */
    public boolean isInsertLoading = false;
    public boolean isNativeLoading = false;
    public boolean isBannerLoading = false;
    /**
     * Main-looper handler that runs the banner timeout, so the timeout changes state on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean timedOut = false;
    /**
     * The AdView of the banner load that is currently running; cleared when that load times out.
     */
    private AdView loadingBanner;
    /**
     * Fires 15 s after a banner load starts unless success or failure removes it first; it ends
     * the load, fails the callback stored in the task and nulls loadingBanner so a late result
     * from that AdView is ignored.
     */
    public AdCallbackTask timeoutTask = new AdCallbackTask() {
        @Override
        public void run() {
            isBannerLoading = false;
            timedOut = true;
            loadingBanner = null;
            handler.removeCallbacks(this);
            AdManager.notifyFailed(getListener());
            // Clearing the listener means the timed-out load's callback is notified by this task
            // only once.
            setListener(null);
            Logger.log("AdMgr", buildKey("adx_banner_failed", scene) + " Error code: 999 internet timeout!");
        }
    };

    public AdmobMultiAd(AdType adType, String adId, String scene, int priority) {
        super(adType, adId, scene, priority);
    }

    @Override
    public void loadBanner(Context context, final AdManager.AdCallback callback) {
        // Non-banner slots and a second load while one is in flight return at once, without
        // calling callback.
        if (adType != AdType.BANNER || isBannerLoading) return;
        CacheEntry<AdView> cache = bannerHolder;
        // An unused, fresh banner is kept and no request is made, again without notifying
        // callback; a used one stays until the new load succeeds and replaces it.
        if (cache != null && !cache.used) {
            if (cache.isFresh()) {
                return;
            } else {
                // Stale and unused: the AdView is destroyed and the holder's value nulled before a
                // new AdView is built.
                bannerHolder.destroy();
                Logger.log("AdMgr", "destroy last timeout admob native ad before start load");
            }
        }
        isBannerLoading = true;
        timedOut = false;
        AdView adView = new AdView(context);
        // Marks this AdView as the current load; the listener compares against it to spot results
        // that arrive after the timeout.
        loadingBanner = adView;
        adView.setAdSize(AdSize.FULL_BANNER);
        adView.setAdUnitId(slotName);
        Logger.log("AdMgr", buildKey("adx_banner_loading", scene) + " AdId=" + slotName);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A result from an AdView that is no longer current, e.g. one loaded 16 s after
                // start once the 15 s timeout has failed the load, is destroyed instead of cached.
                if (loadingBanner != adView) {
                    adView.destroy();
                    return;
                }
                // The timeout is cancelled before notifying so success and timeout never both
                // report to callback.
                handler.removeCallbacks(timeoutTask);
                timeoutTask.setListener(null);
                bannerHolder = new BannerHolder(adView);
                isBannerLoading = false;
                Logger.log("AdMgr", buildKey("adx_banner_done", scene) + " posId=" + slotName);
                AdManager.notifySuccess(callback);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // A failure from a load the timeout already failed is dropped, so callback is not
                // failed twice.
                if (loadingBanner != adView) return;
                isBannerLoading = false;
                handler.removeCallbacks(timeoutTask);
                timeoutTask.setListener(null);
                if (!timedOut)
                    Logger.log("AdMgr", buildKey("adx_banner_failed", scene) + " AdID=" + slotName);
                AdManager.notifyFailed(callback);
            }

            @Override
            public void onAdOpened() {
                Logger.log("AdMgr", buildKey("adx_banner_click", scene));
            }

            @Override
            public void onAdClicked() {
                Logger.log("AdMgr", buildKey("adx_banner_click", scene));
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        timeoutTask.setListener(callback);
        // Arms the 15000 ms timeout; onAdLoaded and onAdFailedToLoad remove it.
        handler.postDelayed(timeoutTask, 15000L);
    }

    @Override
    public void loadNative(Context context, final AdManager.AdCallback callback) {
        // Native loads have no timeout, so isNativeLoading stays set until the SDK reports success
        // or failure.
        if (adType != AdType.NATIVE || isNativeLoading) return;
        CacheEntry<NativeAd> cache = nativeHolder;
        // A fresh native ad not yet shown is kept; a used or stale one is destroyed and dropped so
        // the new load starts from an empty holder.
        if (cache != null) {
            if(!cache.used && cache.isFresh()){
                Logger.log("AdMgr", "Admob item isNativeEnable  scene:" + scene);
                return;
            }else {
                nativeHolder.destroy();
                nativeHolder = null;
                Logger.log("AdMgr", "destroy last timeout admob native ad before start load");
            }
        }
        isNativeLoading = true;
        AdShowRules.logShowBlock(scene,"start load admob Native");
        // Both flags are true, so loadNativeAdWith always sends the request here.
        loadNativeAdWith(context, true, true, new AdmobNativeLoadListener() {
            @Override
            public void onNativeAdLoaded(NativeAd value) {
                Logger.log("AdMgr", buildKey("adx_native_done", scene) + " posId=" + slotName);
                nativeHolder = new NativeHolder(value);
                isNativeLoading = false;
                AdManager.notifySuccess(callback);
            }
            @Override
            public void onNativeAdFailed(int errorCode) {
                isNativeLoading = false;
                Logger.log("AdMgr", buildKey("adx_native_failed", scene) + " AdID=" + slotName);
                AdManager.notifyFailed(callback);
            }
            @Override
            public void onAdClicked() {
                Logger.log("AdMgr", buildKey("adx_native_click", scene));
            }
        });
    }

    @Override
    public synchronized void loadInsert(Context context, final AdManager.AdCallback callback) {
        if (adType != AdType.INSERT || isInsertLoading) {
            Logger.log("AdMgr", "Admob item mIsPreLoading = true");
            return;
        }
        // A fresh cached interstitial suppresses a new request; callback is not called on this
        // path either.
        if (isInsertReady()) {
            Logger.log("AdMgr", "Admob item isInsertEnable = true scene:" + scene);
            return;
        }
        isInsertLoading = true;
        Logger.log("AdMgr", buildKey("adx_main_insert_loading", scene) + " posId=" + slotName);
        AdRequest build = new AdRequest.Builder().build();
        // The request uses the application context from AppContext; the context parameter is not
        // used here.
        Context _cxt = AppContext.getContext();
        InterstitialAd.load(_cxt, slotName, build,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        isInsertLoading = false;
                        Logger.log("AdMgr", buildKey("adx_main_insert_failed", scene) + " ErrorCode=" + loadAdError.getCode());
                        AdManager.notifyFailed(callback);
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Overwrites any cached interstitial; isInsertReady was false before this
                        // load, so any existing one had failed the freshness check.
                        interstitialHolder = new InterstitialHolder(interstitialAd);
                        isInsertLoading = false;
                        Logger.log("AdMgr", buildKey("adx_main_insert_done", scene) + " posId=" + slotName);
                        AdManager.notifySuccess(callback);
                    }
                });
    }

    @Override
    public boolean showInsert(Context context, final String scene) {
        if (adType != AdType.INSERT) {
            return false;
        }
        // InterstitialAd.show takes an Activity, so any other context is refused.
        if (!(context instanceof Activity)) {
            Logger.log("AdMgr", "context 必须是Activity");
            return false;
        }
        // resetInsertTime runs here when the show starts and again from the dismiss callback.
        if (showInterstitial(context, scene)) {
            resetInsertTime(scene);
            return true;
        }
        return false;
    }

    /**
     * Shows the cached interstitial if it is fresh and drops it from the holder at once, so each
     * loaded ad is shown once. The caller must pass an Activity, since context is cast without a
     * check here.
     */
    public boolean showInterstitial(Context context, final String scene) {
        CacheEntry<InterstitialAd> cache = interstitialHolder;
        if (cache != null && cache.isFresh()) {
            // The callback is set before show so this display's shown and dismissed events are
            // caught.
            interstitialHolder.getValue().setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    resetInsertTime(scene);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ReportDispatcher.getInstance().reportEventWithExtraFlag("ad_result",
                            buildKey("adx_insert_show", scene), slotName, false);
                    Logger.log("AdMgr", buildKey("adx_insert_show", scene));
                }
            });
            interstitialHolder.getValue().show((Activity) context);
            AdShowRules.logShowBlock(scene, "insert ad show");
            // Nulling the holder makes isInsertReady false at once, so the next loadInsert
            // requests a new ad.
            interstitialHolder = null;
            return true;
        }
        return false;
    }

    @Override
    public void releaseBanner(Context context) {
        // Any cached banner is destroyed on every release. destroyBanner() runs while bannerHolder
        // is still set.
        if (bannerHolder != null) {
            destroyBanner();
            bannerHolder.destroy();
            bannerHolder = null;
        }
    }

    @Override
    public void releaseInsert(Context context) {
        // A cached interstitial is dropped on release, so one loaded before a release is never shown
        // after it.
        if (interstitialHolder != null) {
            destroyInsert();
            interstitialHolder.destroy();
            interstitialHolder = null;
        }
    }

    @Override
    public void releaseNative(Context context) {
        if (nativeHolder != null) {
            // As in the other releases, the superclass hook runs while nativeHolder is still
            // non-null, then the ad is destroyed.
            destroyNative();
            nativeHolder.destroy();
            nativeHolder = null;
        }
    }
    @Override
    public boolean isInsertReady() {
        // The show path nulls this holder instead of marking it used, so only freshness needs
        // checking.
        return interstitialHolder != null && interstitialHolder.isFresh();
    }

    @Override
    public boolean isBannerReady() {
        // Reads the native holder and ignores its used flag; renderAndShowNative uses this as its
        // native readiness check.
        return nativeHolder != null && nativeHolder.isFresh();
    }

    @Override
    public boolean showNative(Context context, View parent, String scene, AdManager.AdViewCallback callback) {
        // callback, when given, receives exactly one of onSuccess or onFailed per call.
        if (adType != AdType.NATIVE) {
            if (callback != null) {
                callback.onFailed();
            }
            return false;
        }
        if (renderAndShowNative(context, parent, scene)) {
            if (callback != null) {
                callback.onSuccess();
            }
            return true;
        }
        if (callback != null) {
            callback.onFailed();
        }
        return false;
    }

    /**
     * Renders the cached native ad into parent when isBannerReady holds and returns whether it
     * did; marking the holder used makes the next loadNative destroy it and fetch a new ad.
     */
    public boolean renderAndShowNative(Context context, View parent, String scene) {
        boolean b = false;
        if (isBannerReady()) {
            b = true;
            populateNativeView(nativeHolder.getValue(), context, parent);
            nativeHolder.used = true;
            Logger.log("AdMgr", buildKey("adx_native_show", scene));
            ReportDispatcher.getInstance().reportEventWithExtraFlag("ad_result",
                    buildKey("adx_native_show", scene), slotName, false);
        }
        return b;
    }

    /**
     * Builds an AdLoader for slotName with muted video and forwards load, click and failure to
     * listener; with both flags false no request is made and listener is never called.
     */
    public void loadNativeAdWith(Context ctx, boolean basic, boolean video, AdmobNativeLoadListener listener) {
        if (!basic && !video) return;
        AdLoader.Builder builder = new AdLoader.Builder(ctx, slotName);
        builder.forNativeAd(listener::onNativeAdLoaded);
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        builder
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Only the numeric error code is passed on.
                        listener.onNativeAdFailed(loadAdError.getCode());
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Inflates a NativeAdView, binds each asset of adx to its child view and replaces parent's
     * contents with it; parent must be a ViewGroup or the final cast throws ClassCastException.
     */
    public final void populateNativeView(NativeAd adx, Context cxt, View parent) {
        NativeAdView adView;
        // paused, a superclass field, picks the layout; both layouts must hold the icon, title,
        // text, image_ad, cta and media ids used below.
        if (paused) {
            adView = (NativeAdView) LayoutInflater.from(cxt).inflate(R.layout.native_ad_view__, null);
        } else {
            adView = (NativeAdView) LayoutInflater.from(cxt).inflate(R.layout.native_ad_view, null);
        }
        VideoController vc = null;
        MediaContent mediaContent = adx.getMediaContent();
        if (mediaContent != null) {
            vc = mediaContent.getVideoController();
            if (vc != null) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }
        }
        adView.setIconView(adView.findViewById(R.id.icon));
        adView.setHeadlineView(adView.findViewById(R.id.title));
        adView.setBodyView(adView.findViewById(R.id.text));
        adView.setImageView(adView.findViewById(R.id.image_ad));
        adView.setCallToActionView(adView.findViewById(R.id.cta));
        MediaView mediaView = adView.findViewById(R.id.media);
        ImageView mainImageView = adView.findViewById(R.id.image_ad);
        // Video ads use the MediaView and hide the image; otherwise the MediaView is hidden and
        // the first of getImages fills the image, which stays empty when the list is empty.
        if (vc != null && vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = adx.getImages();
            if (!images.isEmpty()) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
        // A null asset is hidden instead of set; the casts assume title and text are TextViews,
        // cta a Button and icon an ImageView.
        if (adx.getHeadline() == null) {
            adView.getHeadlineView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getHeadlineView()).setText(adx.getHeadline());
            adView.getHeadlineView().setVisibility(View.VISIBLE);
        }
        if (adx.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getBodyView()).setText(adx.getBody());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }
        if (adx.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            ((Button) adView.getCallToActionView()).setText(adx.getCallToAction());
            adView.getCallToActionView().setVisibility(View.VISIBLE);
        }
        if (adx.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    adx.getIcon().getDrawable()
            );
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // setNativeAd comes after every asset view is registered and filled.
        adView.setNativeAd(adx);
        AdEventHelper.bindAdView(adView);
        ViewGroup _parent = (ViewGroup) parent;
        // Any earlier ad view in parent is removed so only this one shows.
        _parent.removeAllViews();
        _parent.addView(adView);
    }

    public static class BannerHolder extends CacheEntry<AdView> {
        public BannerHolder(AdView adView) {
            super(adView);
        }

        /**
         * Destroys the AdView and nulls it, so a second call does nothing.
         */
        public void destroy() {
            if (value != null) {
                value.destroy();
                value = null;
            }
        }
    }

    public static class NativeHolder extends CacheEntry<NativeAd> {
        public NativeHolder(NativeAd value) {
            super(value);
        }

        public void destroy() {
            if (value != null) {
                value.destroy();
                value = null;
            }
        }
    }

    public static class InterstitialHolder extends CacheEntry<InterstitialAd> {
        public InterstitialHolder(InterstitialAd value) {
            super(value);
        }

        /**
         * Only drops the reference; no destroy call is made on the InterstitialAd.
         */
        public void destroy() {
            if (value != null) {
                value = null;
            }
        }
    }

    public interface AdmobNativeLoadListener {
        void onNativeAdLoaded(NativeAd nativeAd);
        void onAdClicked();
        void onNativeAdFailed(int code);
    }
}
