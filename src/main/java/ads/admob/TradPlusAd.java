/*
 * Loads and shows TradPlus interstitial, native and banner ads for one slot, keeping each in its
 * own holder with the SDK object, a stored time and a used flag. Each load method checks adType,
 * the shared loading flag and any fresh cached holder, then creates the SDK object, attaches a
 * listener and starts the load. The listener clears loading, refreshes or destroys the holder and
 * relays the result through AdManager. Only the format matching adType is served, and one loading
 * flag guards all three. Showing consumes the holder: the interstitial one is dropped, the native
 * one marked used, and native readiness is reported through isBannerReady.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.R;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;

import ad.provider.TradPlusAdProvider;
import app.ads.manager.AdManager;
import app.ads.manager.AdType;
import app.util.AppContext;
import app.common.log.Logger;

import java.util.concurrent.TimeUnit;

/**
 * Each instance serves a single format, set by adType; the insert, native and banner paths each
 * keep their own holder field.
 */
public class TradPlusAd extends SimpleAdSlot {

    /**
     * destroy calls the SDK destroy once and clears the value, so later calls do nothing.
     */
    public static class TradPlusBannerHolder extends CacheEntry<TPBanner> {
        public TradPlusBannerHolder(TPBanner value) {
            super(value);
        }

        public void destroy() {
            if (value != null) {
                value.onDestroy();
                value = null;
            }
        }

        public void onAdInfo(TPAdInfo info) {

        }
    }

    public TradPlusBannerHolder bannerHolder;


    /**
     * Same destroy-once rule as the banner holder, for a native ad.
     */
    public static class TradPlusNativeHolder extends CacheEntry<TPNative> {
        public TradPlusNativeHolder(TPNative value) {
            super(value);
        }

        public void destroy() {
            if (value != null) {
                value.onDestroy();
                value = null;
            }
        }

        public void onAdInfo(TPAdInfo info) {

        }
    }

    /**
     * Freshness here adds the used flag to the age check, and destroy clears the value after
     * calling the SDK's destroy method.
     */
    public static class TradPlusInterstitialHolder extends CacheEntry<TPInterstitial> {

        public TradPlusInterstitialHolder(TPInterstitial value) {
            super(value);
        }

        // Usable only within 55 minutes of loading and while not yet shown.
        @Override
        public boolean isFresh() {
            // A storeTime 60 minutes back gives 3,600,000 ms, over the 3,300,000 ms limit, so the
            // entry is stale even if unused.
            return (System.currentTimeMillis() - storeTime) < TimeUnit.MINUTES.toMillis(55) && !used;
        }

        public void destroy() {
            if (value != null) {
                value.onDestory();
                value = null;
            }
        }

        public void onAdInfo(TPAdInfo info) {

        }
    }

    /**
     * Set by loadInsert and cleared on failure, on video error, on a stale reload, or when
     * showInterstitialAd hands the ad to the SDK.
     */
    public TradPlusInterstitialHolder interstitialHolder;
    public TradPlusNativeHolder nativeHolder;

    /**
     * One flag for all formats: set at the start of any load and cleared by that load's success or
     * failure callbacks.
     */
    public boolean loading = false;

    public TradPlusAd(@NonNull AdType type, @NonNull String spaceId, @NonNull String scene) {
        super(type, spaceId, scene, 9);
    }

    @Override
    public void loadInsert(@Nullable Context context, @Nullable AdManager.AdCallback callback) {
        // Unlike the native and banner loads, a refused interstitial load reports onFailed to the
        // callback.
        if (adType != AdType.INSERT || loading || context == null) {
            Logger.log("AdMgr", "tradplus_insert 正在加载中，返回" + scene, slotName);
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // A ready ad is reused only while fresh; a ready but stale one is destroyed before loading
        // again.
        if (interstitialHolder != null && interstitialHolder.getValue().isReady()) {
            if (interstitialHolder.isFresh()) {
                Logger.log("AdMgr", "tradplus_insert 有缓存用缓存的");
                AdManager.notifySuccess(callback);
                return;
            } else {
                interstitialHolder.destroy();
                interstitialHolder = null;
                Logger.log("AdMgr", "destroy last timeout tradplus insert ad before start load");
            }
        }
        // Any holder left here, such as one whose SDK object is not ready, is destroyed so only
        // one interstitial is alive at a time.
        if (interstitialHolder != null) {
            interstitialHolder.destroy();
            interstitialHolder = null;
        }
        loading = true;
        Logger.log("AdMgr", buildKey("tradplus_insert_loading", scene), slotName);
        TPInterstitial interstitialAd = new TPInterstitial(AppContext.getContext(), slotName);
        // The holder exists before loadAd so the callbacks can check whether it is still the
        // current one.
        interstitialHolder = new TradPlusInterstitialHolder(interstitialAd);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo info) {
                Logger.log("AdMgr", buildKey("tradplus_insert_done", scene), info.adSourceName, slotName);
                loading = false;
                // If the holder was cleared in the meantime, the time is not refreshed and the
                // callback gets no success.
                if (interstitialHolder != null) {
                    interstitialHolder.refreshTime();
                    interstitialHolder.onAdInfo(info);
                    AdManager.notifySuccess(callback);
                }
            }

            @Override
            public void onAdFailed(TPAdError error) {
                loading = false;
                if (interstitialHolder != null) {
                    interstitialHolder.destroy();
                    interstitialHolder = null;
                }
                Logger.log("AdMgr", buildKey("tradplus_insert_load_failed", scene) + " errMsg=" + error.getErrorMsg());
                AdManager.notifyFailed(callback);
            }

            @Override
            public void onAdImpression(TPAdInfo info) {
                Logger.log("AdMgr", buildKey("tradplus_insert_displayed", scene), slotName);
                if (info != null) {
                    // The impression is reported only when the SDK supplies ad info, carrying its
                    // source name.
                    reportAdResult("ad_result", "tradplus_insert_show", slotName, scene, info.adSourceName);
                }
            }

            @Override
            public void onAdClicked(TPAdInfo info) {

            }

            // A video error is handled like a load failure: loading is cleared, the holder
            // dropped, and failure reported to the load callback. It is ignored once the ad has
            // been shown or a newer load owns the slot.
            @Override
            public void onAdVideoError(TPAdInfo info, TPAdError error) {
                if (interstitialHolder == null || interstitialHolder.getValue() != interstitialAd) {
                    return;
                }
                loading = false;
                if (interstitialHolder != null) {
                    interstitialHolder.destroy();
                    interstitialHolder = null;
                }
                Logger.log("AdMgr", buildKey("tradplus_insert_display_failed", scene) + " Source:" + info.adSourceName + " code : " + error.getErrorCode() + " errMsg=" + error.getErrorMsg());
                AdManager.notifyFailed(callback);
            }

            @Override
            public void onAdClosed(TPAdInfo info) {
                // By close time showInterstitialAd has already dropped the holder, so the SDK
                // object captured here is destroyed directly.
                if (callback != null) {
                    callback.onClose();
                }
                interstitialAd.onDestory();
            }
        });

        interstitialAd.loadAd();
    }

    @Override
    public boolean isInsertReady() {
        // Ready needs a fresh, unused holder with an SDK object that itself reports ready.
        if (interstitialHolder != null && interstitialHolder.isFresh() && interstitialHolder.getValue() != null) {
            return interstitialHolder.getValue().isReady();
        }
        return false;
    }

    @Override
    public void loadNative(@Nullable Context context, @Nullable AdManager.AdCallback callback) {
        // Refusals here return without calling the callback.
        if (adType != AdType.NATIVE || loading || context == null) {
            Logger.log("AdMgr", "tradplus_native 正在加载中，返回 " + scene, slotName);
            return;
        }
        // An unshown fresh native ad is reused and a stale one destroyed; a used holder is simply
        // replaced below.
        if (nativeHolder != null && !nativeHolder.used) {
            if (nativeHolder.isFresh()) {
                Logger.log("AdMgr", "tradplus_native 有缓存用缓存的");
                AdManager.notifySuccess(callback);
                return;
            } else {
                nativeHolder.destroy();
                nativeHolder = null;
                Logger.log("AdMgr", "destroy last timeout tradplus native ad before start load");
            }
        }
        loading = true;
        Logger.log("AdMgr", buildKey("tradplus_native_loading", scene), slotName);

        TPNative nativeAd = new TPNative(AppContext.getContext(), slotName);
        nativeHolder = new TradPlusNativeHolder(nativeAd);
        nativeHolder.getValue().setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo nativeAdInfo, TPBaseAd ad) {
                // A successful load resets used, so a replaced holder counts as unshown for
                // isBannerReady.
                loading = false;
                if (nativeHolder != null) {
                    nativeHolder.refreshTime();
                    nativeHolder.used = false;
                    nativeHolder.onAdInfo(nativeAdInfo);
                }
                Logger.log("AdMgr", "tradplus_native_done___" + scene + " Source:" + nativeAdInfo.adSourceName, slotName);
                AdManager.notifySuccess(callback);
            }

            @Override
            public void onAdLoadFailed(TPAdError error) {
                loading = false;
                if (nativeHolder != null) {
                    nativeHolder.destroy();
                    nativeHolder = null;
                }
                AdManager.notifyFailed(callback);
                Logger.log("AdMgr", buildKey("tradplus_native_load_failed", scene) + " code : " + error.getErrorCode() + " errMsg= " + error.getErrorMsg());
            }

            @Override
            public void onAdImpression(TPAdInfo info) {
                if (info != null) {
                    reportAdResult("ad_result", "tradplus_native_show", slotName, scene, info.adSourceName);
                }
                Logger.log("AdMgr", buildKey("tradplus_native_displayed", scene), slotName);
            }

            @Override
            public void onAdClicked(TPAdInfo info) {

            }

            @Override
            public void onAdClosed(TPAdInfo info) {

            }

            // A show failure drops the holder and clears the shared loading flag, unless a newer
            // load owns the slot.
            @Override
            public void onAdShowFailed(TPAdError error, TPAdInfo info) {
                if (nativeHolder != null && nativeHolder.getValue() != nativeAd) {
                    return;
                }
                loading = false;
                if (nativeHolder != null) {
                    nativeHolder.destroy();
                    nativeHolder = null;
                }
                Logger.log("AdMgr", buildKey("tradplus_native_display_failed", scene) + " Source:" + info.adSourceName + " code : " + error.getErrorCode() + " errMsg=" + error.getErrorMsg());
                AdManager.notifyFailed(callback);
            }
        });
        nativeHolder.getValue().loadAd();
    }

    @Override
    public boolean isBannerReady() {
        // Serves the native holder: ready needs an unused, fresh holder with an SDK object, and no
        // load in progress on this instance.
        if (nativeHolder != null && !nativeHolder.used && !loading && nativeHolder.isFresh() && nativeHolder.getValue() != null) {
            return true;
        }
        return false;
    }

    @Override
    public void loadBanner(@Nullable Context context, @Nullable AdManager.AdCallback callback) {
        // Refusals return without calling the callback.
        if (adType != AdType.BANNER || loading || context == null) {
            Logger.warn("AdMgr", "tradplus banner 正在加载，返回...");
            return;
        }
        if (bannerHolder != null && !bannerHolder.used) {
            if (bannerHolder.isFresh()) {
                AdManager.notifySuccess(callback);
                return;
            } else {
                bannerHolder.destroy();
                bannerHolder = null;
                Logger.log("AdMgr", "destroy last timeout traplus banner ad before start load");
            }
        }
        loading = true;
        Logger.log("AdMgr", buildKey("tradplus_banner_loading", scene), slotName);
        TPBanner adView = new TPBanner(AppContext.getContext());
        bannerHolder = new TradPlusBannerHolder(adView);
        // Auto-show is turned off before loading, so the loaded banner is not displayed by the SDK
        // on its own.
        adView.closeAutoShow();
        adView.setAdListener(new BannerAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo info) {
                Logger.log("AdMgr", "tradplus_banner_done___" + scene, slotName);
                loading = false;
                if (bannerHolder != null) {
                    bannerHolder.used = false;
                    bannerHolder.refreshTime();
                    bannerHolder.onAdInfo(info);
                    AdManager.notifySuccess(callback);
                }
            }

            @Override
            public void onAdLoadFailed(TPAdError error) {
                loading = false;
                if (bannerHolder != null) {
                    bannerHolder.destroy();
                    bannerHolder = null;
                }
                Logger.log("AdMgr", buildKey("tradplus_banner_load_failed", scene) + "code : " + error.getErrorCode() + " errMsg=" + error.getErrorMsg());
                AdManager.notifyFailed(callback);
            }

            @Override
            public void onAdImpression(TPAdInfo info) {
                if (info != null) {
                    reportAdResult("ad_result", "tradplus_banner_show", slotName, scene, info.adSourceName);
                }
            }

            @Override
            public void onAdClicked(TPAdInfo info) {

            }

            @Override
            public void onAdClosed(TPAdInfo info) {

            }

            @Override
            public void onAdShowFailed(TPAdError error, TPAdInfo info) {
                // A show failure is handled like a load failure: loading is cleared, the holder
                // destroyed and failure reported.
                loading = false;
                if (bannerHolder != null) {
                    bannerHolder.destroy();
                    bannerHolder = null;
                }
                Logger.log("AdMgr", buildKey("tradplus_banner_display_failed", scene) + "code : " + error.getErrorCode() + " errMsg=" + error.getErrorMsg());
                AdManager.notifyFailed(callback);
            }
        });
        // The scene is mapped to an id by TradPlusAdProvider and passed along with the slot name.
        adView.loadAd(slotName, TradPlusAdProvider.getNetworkId(scene));
    }

    @Override
    public boolean showInsert(Context context, String scene) {
        if (adType != AdType.INSERT) {
            return false;
        }
        boolean result = false;
        // Only an Activity context can show; any other context returns false, and resetInsertTime
        // runs only after a successful show.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            result = showInterstitialAd(activity, scene);
            if (result) {
                resetInsertTime(scene);
            }
        }
        return result;
    }

    public boolean showInterstitialAd(Activity activity, String scene) {
        if (isInsertReady()) {
            TPInterstitial interstitialAd = interstitialHolder.getValue();
            interstitialAd.showAd(activity, TradPlusAdProvider.getNetworkId(scene));
            // The holder is dropped as soon as the ad is handed to the SDK, so isInsertReady is
            // false until the next load; true is returned without waiting for the SDK to display
            // it.
            interstitialHolder = null;
            return true;
        }

        return false;
    }

    @Override
    public boolean showNative(@Nullable Context context, @Nullable View bannerGroup, String scene, @Nullable AdManager.AdViewCallback callback) {
        // Only the holder's presence is checked, not freshness or readiness; marking it used makes
        // isBannerReady false, and onSuccess fires right after showAd, while display failures
        // arrive later through onAdShowFailed.
        if (adType == AdType.NATIVE && nativeHolder != null) {
            nativeHolder.used = true;
            nativeHolder.getValue().showAd((ViewGroup) bannerGroup, R.layout.tp_native_ad_list_item, TradPlusAdProvider.getNetworkId(scene));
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

    @Override
    public void releaseBanner(@Nullable Context context) {

    }

    @Override
    public void releaseInsert(Context context) {

    }

    @Override
    public void releaseNative(@Nullable Context context) {

    }
}
