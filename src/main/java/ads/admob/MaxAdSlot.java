/*
 * AppLovin MAX slot in which a single instance serves the one format chosen by adType. Banner and
 * native both keep a MaxAdView in a ViewEntry, with native using the MREC format at 300x250 dp,
 * while interstitials keep a MaxInterstitialAd in an InsertEntry. Each load returns success at
 * once if a fresh, unused entry exists; otherwise it destroys any stale entry, sets loading,
 * creates the SDK object and registers a listener. That listener clears loading, stamps the load
 * time and notifies the AdManager callback. Showing marks the entry used, and an interstitial
 * entry is dropped after it is shown, so a load must run before every show.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdkUtils;

import app.ads.manager.AdManager;
import app.ads.manager.AdType;
import app.util.AdEventHelper;
import app.util.AppContext;
import app.common.log.Logger;

import java.util.concurrent.TimeUnit;

/**
 * AppLovin MAX 广告位：横幅、插屏以及 MREC 形式的原生广告
 **/

public class MaxAdSlot extends SimpleAdSlot {
    /**
     * Holds the banner view or the MREC native view, depending on adType. All formats of this
     * slot share one loading flag.
     */
    public ViewEntry adView;
    /**
     * Null when no interstitial is held. It is set before loading starts, and cleared when a load
     * fails and after the ad is shown.
     */
    public InsertEntry insertEntry;
    /**
     * Set just before loadAd and cleared in onAdLoaded or onAdLoadFailed. While it is set, every
     * load method returns without calling its callback, and isBannerReady returns false.
     */
    public boolean loading = false;   //是否正在加载广告
    /**
     * Set by showInsert after a successful show, then read by the interstitial's onAdHidden to
     * reset the insert time for that placement.
     */
    public String placement;

    public MaxAdSlot(AdType adType, String name, String scene) {
        // Every MAX slot gets priority 6.
        super(adType, name, scene, 6);
    }


    @Override
    public boolean isBannerReady() {
        // Does not check adType. A fresh ViewEntry has loadTime 0, so this stays false from the
        // start of a load until onAdLoaded stamps the time.
        return adView != null && adView.isFresh() && !adView.used && adView.getView() != null && !loading;
    }

    @Override
    public void loadBanner(Context context, final AdManager.AdCallback callback) {
        // When the type is not BANNER, a load is running or context is null, the method does
        // nothing and the callback is never called.
        if (adType == AdType.BANNER && !loading && context != null) {
            if (adView != null && !adView.used) {
                if (adView.isFresh()) {
                    Logger.log("AdMgr", "applovin_banner 有缓存用缓存的");
                    AdManager.notifySuccess(callback);
                    return;
                } else {
                    // A cached view older than 55 minutes is destroyed before the replacement is
                    // created, so the old MaxAdView does not linger.
                    adView.destroy();
                    adView = null;
                    Logger.log("AdMgr", "destroy last timeout max banner ad before start load");
                }
            }

            loading = true;
            Logger.log("AdMgr", buildKey("max_banner_loading", scene), slotName);
            // Built with the application context from AppContext, not the context argument.
            MaxAdView newadView = new MaxAdView(slotName, AppContext.getContext());
            // The entry is replaced before loading, so readiness checks see the new, not yet
            // loaded view.
            adView = new ViewEntry(newadView);
            // 横幅高度的尺寸资源
            int bannerHeight = AppContext.getContext().getResources().getDimensionPixelSize(2131099737);
            // Full width, with a fixed height taken from a dimension resource.
            newadView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
            newadView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {
                    Logger.log("AdMgr", "onAdExpanded", slotName);
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    Logger.log("AdMgr", "onAdCollapsed", slotName);
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    // Cleared before notifying, because isBannerReady requires loading to be false
                    // and the callback may check readiness.
                    loading = false;
                    Logger.log("AdMgr", "applovin_banner_load_done", ad.getNetworkName(), scene, slotName);
                    // When adView is null no success is reported, even though the SDK loaded an
                    // ad.
                    if (adView != null) {
                        adView.used = false;
                        adView.networkName = ad.getNetworkName();
                        // Starts the 55-minute freshness window that isBannerReady and loadBanner
                        // test.
                        adView.resetLoadTime();
                        AdManager.notifySuccess(callback);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                    Logger.log("AdMgr", "onAdDisplayed " + scene, slotName);

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                    Logger.log("AdMgr", "onAdHidden", slotName);

                }

                @Override
                public void onAdClicked(final MaxAd ad) {

                    Logger.log("AdMgr", "onAdClicked", slotName);
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                    // Failure also clears loading, so a later loadBanner can retry.
                    loading = false;
                    //广告加载失败后，释放掉广告资源
                    if (adView != null) {
                        adView.destroy();
                        adView = null;
                    }

                    Logger.log("AdMgr", "applovin_banner_load_failed ErrorCode = " + error.getCode() + " message:" + error.getMessage(), scene, slotName);
                    // Failure is reported after the view has been destroyed, so the slot holds no
                    // entry.
                    AdManager.notifyFailed(callback);
                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

                    Logger.log("AdMgr", "onAdDisplayFailed:" + error.getMessage(), slotName);

                }
            });


            // Stop refreshing this ad unit, as it may start refreshing automatically
            newadView.stopAutoRefresh();
            // Load the adView, which will load an ad.
            newadView.loadAd();
        }
    }

    /**
     * Marks the entry used and drops it, so each interstitial is shown at most once and the next
     * loadInsert creates a new one. adType is not checked here; showInsert checks it.
     */
    public boolean showInsertNow(String placement) {
        boolean result = false;
        if (isInsertReady()) {
            // The placement string is passed to the SDK with the show call.
            insertEntry.interstitial.showAd(placement);
            insertEntry.used = true;
            // Reports parameter "max_insert_show___" plus the placement, with the ad unit name and
            // the network that filled the ad as values.
            reportAdResult("ad_result", "max_insert_show", slotName, placement, insertEntry.networkName);
            // Dropping the entry makes isInsertReady false at once, so the same interstitial
            // cannot be shown twice.
            insertEntry = null;
            result = true;
        }
        return result;
    }

    @Override
    public boolean showInsert(Context context, String placement) {
        // Returns false for banner and native slots, so calling it on them has no side effects.
        if (adType != AdType.INSERT) {
            return false;
        }
        boolean result = false;

        if (showInsertNow(placement)) {
            // Stored so that onAdHidden, which fires later, resets the time under the same
            // placement.
            this.placement = placement;
            // The insert time is reset once at show and again when the ad is hidden.
            resetInsertTime(placement);
            result = true;
        }
        return result;
    }

    @Override
    public boolean isInsertReady() {
        // Also requires the SDK's isReady. InsertEntry stamps loadTime in its constructor, so
        // freshness alone would not prove that the ad has loaded.
        return insertEntry != null && insertEntry.isFresh() && !insertEntry.used && insertEntry.interstitial != null && insertEntry.interstitial.isReady();
    }

    @Override
    public void loadInsert(Context context, final AdManager.AdCallback callback) {
        // A wrong type or a load already in progress returns without calling the callback.
        if (adType != AdType.INSERT || loading) {
            Logger.log("AdMgr", scene + " applovin_insert Loading 正在加载中，无需重复加载，返回", slotName);
            return;
        }

        // An interstitial that is already loaded, fresh and unused is reused, and success is
        // reported without a new request.
        if (isInsertReady()) {
            Logger.log("AdMgr", scene + " applovin_insert 已经加载完毕，无需重复加载，返回", slotName);
            AdManager.notifySuccess(callback);
            return;
        }

        // MaxInterstitialAd is built with an Activity here, so other contexts fail at once and the
        // callback gets onFailed.
        if (!(context instanceof Activity)) {
            Logger.log("AdMgr", scene + " applovin_insert context must be Activity", slotName);
            AdManager.notifyFailed(callback);
            return;
        }

        loading = true;

        Logger.log("AdMgr", buildKey("max_insert_loading", scene), slotName);
        // Any previous interstitial, such as a stale or not-ready one, is destroyed before it is
        // replaced.
        if (insertEntry != null && insertEntry.interstitial != null) {
            insertEntry.interstitial.destroy();
        }
        final MaxInterstitialAd interstitial = new MaxInterstitialAd(slotName, (Activity) context);

        // The new entry is installed before loading, and isInsertReady stays false until the SDK
        // reports the ad as ready.
        insertEntry = new InsertEntry(interstitial);
        interstitial.setListener(new MaxAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger.log("AdMgr", buildKey("max_insert_done", scene), slotName + "  " + ad.getNetworkName());
                loading = false;
                // No success is reported when the entry was cleared before the load finished.
                if (insertEntry != null) {
                    insertEntry.networkName = ad.getNetworkName();
                    insertEntry.used = false;
                    // Restarts the 55-minute window from the moment of load, not from when the
                    // entry was created.
                    insertEntry.resetLoadTime();
                    AdManager.notifySuccess(callback);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger.log("AdMgr", "max_insert onAdDisplayed", slotName + "  " + ad.getNetworkName());
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.log("AdMgr", "max_insert onAdHidden", slotName + "  " + ad.getNetworkName());
                // Uses the placement field set by showInsert.
                resetInsertTime(placement);
                if (callback != null) {
                    // onClose is passed straight to the load caller's callback, so the caller
                    // learns that the ad was closed.
                    callback.onClose();
                }
                // Destroys the interstitial captured by this listener; showInsertNow has already
                // dropped its entry.
                interstitial.destroy();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                loading = false;
                // The interstitial is destroyed and its entry cleared, so a failed ad is never
                // left cached.
                interstitial.destroy();//加载失败则不保存缓存
                insertEntry = null;
                Logger.log("AdMgr", buildKey("max_insert_load_failed", scene) + " errMsg=" + error.getMessage());
                AdManager.notifyFailed(callback);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                Logger.logError("AdMgr", "max_insert onAdDisplayFailed:" + error.getMessage(), slotName + "  " + ad.getNetworkName());
            }
        });

        interstitial.loadAd();
    }

    @Override
    public void loadNative(Context context, AdManager.AdCallback callback) {
        // A wrong type or a load already in progress returns without calling the callback.
        if (adType != AdType.NATIVE || loading) {
            Logger.log("AdMgr", scene + " applovin_native Loading 正在加载中，无需重复加载，返回", slotName);
            return;
        }
        // The logic matches loadBanner: a fresh, unused view is reused, and a stale one is
        // destroyed first.
        if (adView != null && !adView.used) {
            if (adView.isFresh()) {
                Logger.log("AdMgr", "applovin_native 有缓存用缓存的");
                AdManager.notifySuccess(callback);
                return;
            } else {
                adView.destroy();
                adView = null;
                Logger.log("AdMgr", "destroy last timeout Max native ad before start load");
            }
        }
        loading = true;

        Logger.log("AdMgr", buildKey("max_native_loading", scene), slotName);

        // MREC is the medium-rectangle format, and its view is sized to 300x250 dp below.
        MaxAdView newadView = new MaxAdView(slotName, MaxAdFormat.MREC, AppContext.getContext());
        adView = new ViewEntry(newadView);
        // AppLovinSdkUtils.dpToPx converts dp to pixels for the device density.
        final int width = AppLovinSdkUtils.dpToPx(context, 300);
        final int height = AppLovinSdkUtils.dpToPx(context, 250);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        newadView.setLayoutParams(layoutParams);

        newadView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Logger.log("AdMgr", "onAdExpanded", slotName);
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Logger.log("AdMgr", "onAdCollapsed", slotName);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Cleared before notifying, matching the banner listener.
                loading = false;
                Logger.log("AdMgr", buildKey("max_native_done", scene), ad.getNetworkName(), slotName + "  " + ad.getNetworkName());
                if (adView != null) {
                    adView.used = false;
                    adView.networkName = ad.getNetworkName();
                    adView.resetLoadTime();
                    // Auto-refresh is stopped again after the load, in addition to the call made
                    // before loadAd.
                    adView.getView().stopAutoRefresh();
                    AdManager.notifySuccess(callback);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger.log("AdMgr", "onAdDisplayed " + scene, slotName + "  " + ad.getNetworkName());
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.log("AdMgr", "onAdHidden", slotName + "  " + ad.getNetworkName());
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                Logger.log("AdMgr", "onAdClicked", slotName);
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Failure clears loading and destroys the view, so no broken entry stays cached.
                loading = false;
                //广告加载失败后，释放掉广告资源
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }

                Logger.log("AdMgr", "applovin_native_load_failed ErrorCode = " + error.getCode() + " message:" + error.getMessage(), scene, slotName);
                AdManager.notifyFailed(callback);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                Logger.log("AdMgr", "onAdDisplayFailed:" + error.getMessage(), slotName + "  " + ad.getNetworkName());
            }
        });


        // Stop refreshing this ad unit, as it may start refreshing automatically
        newadView.stopAutoRefresh();
        // Load the adView, which will load an ad.
        newadView.loadAd();
    }

    @Override
    public boolean showNative(Context context, View adLayout, String placement, AdManager.AdViewCallback callback) {
        boolean result = false;
        // Only adType and a non-null adView are checked. Freshness and the used flag are left to
        // the caller.
        if (adType == AdType.NATIVE && adView != null) {
            // Reports parameter "max_native_show___" plus the placement, with the ad unit name and
            // the network that filled the ad as values.
            reportAdResult("ad_result", "max_native_show", slotName, placement, adView.networkName);
            // Detaches the view from any earlier container first, because Android's addView throws
            // if the child already has a parent.
            AdEventHelper.detachFromParent(adView.getView());
            // adLayout must be a ViewGroup, or this cast throws ClassCastException; any views it
            // already holds are removed.
            ViewGroup adViewLayout = (ViewGroup) adLayout;
            adViewLayout.removeAllViews();
            final int height = AppLovinSdkUtils.dpToPx(context, 250);
            // Unlike the 300x250 dp size set at load, the view is shown full width, 250 dp high
            // and centred.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.CENTER;
            adView.getView().setPlacement(placement);
            adView.getView().stopAutoRefresh();
            adView.getView().setLayoutParams(layoutParams);
            // Once marked used, the entry is no longer reused by loadNative, which creates a new
            // view on its next call.
            adView.used = true;
            adViewLayout.addView(adView.getView());
            if (callback != null) {
                callback.onSuccess();
            }
            result = true;
        } else if (callback != null) {
            callback.onFailed();
        }
        return result;
    }

    @Override
    public void releaseNative(Context context) {
        release();
    }

    @Override
    public void releaseBanner(Context context) {
        release();
    }

    @Override
    public void releaseInsert(Context context) {
    }

    public final void release() {

    }

    /**
     * Its loadTime stays 0 until resetLoadTime is called, so a new entry is not fresh until
     * onAdLoaded runs.
     */
    public static class ViewEntry {
        public MaxAdView adView;
        public long loadTime;
        public boolean used;
        public String networkName;

        public ViewEntry(MaxAdView adView) {

            this.adView = adView;
            this.used = false;
        }

        /**
         * Safe to call more than once; afterwards getView returns null, and isBannerReady then
         * reports false.
         */
        public void destroy() {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        }

        public MaxAdView getView() {
            return adView;
        }

        /**
         * True for 55 minutes after the last resetLoadTime.
         */
        public boolean isFresh() {
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55);
        }

        public void resetLoadTime() {
            loadTime = System.currentTimeMillis();
        }

    }

    /**
     * Unlike ViewEntry, it stamps loadTime in its constructor, so isFresh is true before the ad
     * has loaded; isInsertReady covers that gap with the SDK's isReady.
     */
    public static class InsertEntry {
        public MaxInterstitialAd interstitial;
        public long loadTime;
        public boolean used;
        public String networkName;

        public InsertEntry(MaxInterstitialAd interstitial) {
            this.interstitial = interstitial;
            this.loadTime = System.currentTimeMillis();
            this.used = false;
        }

        public MaxInterstitialAd getInterstitial() {
            return interstitial;
        }


        public boolean isFresh() {
            // Also false once the entry has been marked used.
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55) && !used;
        }

        public void resetLoadTime() {
            loadTime = System.currentTimeMillis();
        }
    }
}
