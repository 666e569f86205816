/*
 * Loads a single app open ad for one slot, caches it for four hours and shows it at most once.
 * loadInsert handles only OPEN_AD slots. It reports a fresh unused cache at once; otherwise it
 * stores the callback, requests a portrait ad and arms a 10-second main-thread timeout.
 * currentLoadCb and loadTimedOut make the SDK callbacks ignore results from superseded or
 * timed-out loads, so the timer and the SDK do not both notify one load's callback. showInsert
 * marks the ad used and records the show time; the banner and native methods do nothing.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.manager.AdConfigStore;
import app.ads.manager.AdManager;
import app.ads.manager.AdType;
import app.util.SettingsStore;
import app.util.ThreadUtil;

import app.common.log.Logger;

import java.util.concurrent.TimeUnit;

public class AdmobOpenAd extends SimpleAdSlot {
    public class OpenAdHolder extends CacheEntry<AppOpenAd> {
        public OpenAdHolder(AppOpenAd appOpenAd) {
            super(appOpenAd);
        }
        /**
         * Fresh for four hours after storeTime: at 3 h 59 min the diff is 14,340,000 ms and
         * passes, while at exactly 4 h it equals 14,400,000 and fails.
         */
        @Override
        public boolean isFresh() {
            long now = System.currentTimeMillis();
            long diff = now - storeTime;
            return diff < TimeUnit.HOURS.toMillis(4);
        }

        /**
         * Only drops the reference; the holder stays in openAdHolder until the next successful
         * load replaces it.
         */
        public void destroy() {
            if (value != null) {
                value = null;
            }
        }
    }

    public OpenAdHolder openAdHolder = null;
    public boolean isLoading = false;
    /**
     * Callback of the load in flight, kept so the timeout or an SDK callback can notify it and
     * then null it.
     */
    public AdManager.AdCallback loadCallback = null;
    public boolean loadTimedOut = false;
    /**
     * The newest load callback; any other callback instance returns without touching state.
     */
    private AppOpenAd.AppOpenAdLoadCallback currentLoadCb = null;
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.log("AdMgr", buildKey("adx_open_ad_failed", scene) + " admobx open ad is timeout $posId");
            loadTimedOut = true;
            isLoading = false;
            loadCallback.onFailed();
            loadCallback = null;
        }
    };
    public AdmobOpenAd(AdType adType, String slotName, String scene, int priority) {
        super(adType, slotName, scene, priority);
    }

    @Override
    public void loadNative(Context context, AdManager.AdCallback callback) {

    }

    @Override
    public void loadBanner(Context context, AdManager.AdCallback callback) {
    }

    @Override
    public void loadInsert(Context context, AdManager.AdCallback callback) {
        if (adType != AdType.OPEN_AD) {
            Logger.log("AdMgr", "错误数据，不应该到这里，需要的type 是:AD_ENV.AD_TYPE.OPEN_AD 给的type是：${type.name}");
            return;
        }
        if (isLoading) {
            Logger.log("AdMgr", String.format("posId: %s is loading, object: %s", slotName, toString()));
            return;
        }
        // A fresh unused ad reports success at once without touching isLoading or the timeout.
        if (openAdHolder != null && !openAdHolder.used) {
            if (openAdHolder.isFresh()) {
                callback.onSuccess();
                Logger.log("AdMgr", "缓存有，用缓存的");
                return;
            } else {
                openAdHolder.destroy();
                Logger.log("AdMgr", "destroy last timeout adx ad before start load");
            }
        }

        loadCallback = callback;
        isLoading = true;

        Logger.log("AdMgr", buildKey("adx_open_ad_loading", scene) + " AdId=" + slotName);
        AppOpenAd.AppOpenAdLoadCallback loadCb = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                if (this != currentLoadCb) {
                    return;
                }
                isLoading = false;
                ThreadUtil.cancelMainThreadTask(timeoutTask);
                // After a timeout the callback has already been failed, so a late ad is discarded
                // instead of cached.
                if (loadTimedOut) {
                    return;
                }
                openAdHolder = new OpenAdHolder(ad);
                Logger.log("AdMgr", buildKey("adx_open_ad_done", scene) + " admobx open ad is onAppOpenAdLoaded $posId");
                loadCallback.onSuccess();
                loadCallback = null;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (this != currentLoadCb) {
                    return;
                }
                isLoading = false;
                ThreadUtil.cancelMainThreadTask(timeoutTask);
                if (loadTimedOut) {
                    return;
                }
                int errorCode = loadAdError.getCode();
                Logger.log("AdMgr", buildKey("adx_open_ad_failed", scene) + " admobx open ad is onAppOpenAdFailedToLoad,errorCode: " + errorCode + "; " + slotName);
                loadCallback.onFailed();
                loadCallback = null;
            }
        };
        // Set before the request goes out so the identity check in both callbacks matches this
        // load.
        currentLoadCb = loadCb;
        AdRequest request = buildAdRequest();
        AppOpenAd.load(context.getApplicationContext(), slotName, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCb);

        // Any earlier timer is cancelled before posting, so only one 10000 ms timeout is pending.
        ThreadUtil.cancelMainThreadTask(timeoutTask);
        ThreadUtil.runOnMainThreadDelayed(timeoutTask, 10000L);
        // Reset after the new timer is posted; a timeout of this load sets it again.
        loadTimedOut = false;
    }


    @Override
    public boolean showNative(Context context, View parent, String scene, AdManager.AdViewCallback callback) {
        return false;
    }

    @Override
    public boolean showInsert(Context context, final String scene) {
        // Returns false on every path, including after calling show, so the result does not tell
        // whether an ad appeared.
        if (!(context instanceof Activity)) {
            Logger.log("AdMgr", "admob open ad is must be called by activity");
            return false;
        }
        if (!isInsertReady()) {
            Logger.log("AdMgr", "admob open ad is not available");
            return false;
        }
        if (!openAdHolder.used) {
            FullScreenContentCallback fullScreenCb = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Logger.log("AdMgr", buildKey("adx_open_ad_FAILED", scene) + " admobx open ad is onAdFailedToShowFullScreenContent $posId");
                    reportAdResult("ad_result", "adx_open_ad_FAILED", slotName, scene, "");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Logger.log("AdMgr", buildKey("adx_open_ad_show", scene) + " admobx open ad is onAdShowedFullScreenContent $posId");
                    reportAdResult("ad_result", "adx_open_ad_show", slotName, scene, "");
                    resetOpenAdTime();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    resetOpenAdTime();
                }
            };
            Logger.log("AdMgr", "admob ready to show open ad");
            openAdHolder.value.setFullScreenContentCallback(fullScreenCb);
            // Marked used before show, so isInsertReady turns false and a repeat call is refused.
            openAdHolder.used = true;
            openAdHolder.value.show((Activity) context);
        } else {
            Logger.log("AdMgr", "admob open ad is show");
        }
        return false;
    }

    @Override
    public void releaseBanner(Context context) {

    }

    @Override
    public void releaseInsert(Context context) {

    }

    @Override
    public void releaseNative(Context context) {

    }

    @Override
    public boolean isInsertReady() {
        return openAdHolder != null && !openAdHolder.used && openAdHolder.isFresh();
    }

    @Override
    public boolean isBannerReady() {
        return false;
    }

    public final AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Saves the current time per scene in AdConfigStore and globally in SettingsStore; it runs
     * both when the ad appears and when it is dismissed.
     */
    public final void resetOpenAdTime() {
        AdConfigStore.saveLastOpenAdShowTime(scene, System.currentTimeMillis());
        SettingsStore.setOpenAdTime(System.currentTimeMillis());
        Logger.log("AdMgr", "重置开屏时间：" + SettingsStore.getOpenAdTime());
    }
}
