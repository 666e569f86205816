/*
 * Coordinates loading, showing and releasing ads across several providers for named scenes. Each
 * load first passes checkCanLoad, which queues the request in waitingLoaders until the AdMediator
 * reports every adapter ready; onAdEvent then replays that queue. A scene's config is turned by
 * buildPriorityList into an ordered list of sources. The recursive load methods try those sources
 * one by one, moving to the next index when a provider is missing or reports failure. Show methods
 * pick the first ready source synchronously and record the shown AdSlot so destroyAds can release
 * it later, and listeners hear about successful native and banner loads on the main thread.
 */
package app.ads.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import ad.config.InterstitialConfig;
import ad.mediation.AdEventListener;
import ad.mediation.AdMediator;
import ad.mediation.AppLovinAdapter;
import ad.mediation.TradPlusAdapter;
import ad.provider.AdProvider;
import ad.provider.MaxAdProvider;
import ad.provider.MaxInterstitialProvider;
import ad.provider.MaxNativeProvider;
import ad.provider.MaxSplashProvider;
import ad.provider.TradPlusAdProvider;
import ad.wait.AdWaitLoader;
import ads.admob.AdSlot;
import app.monitor.AppEnvironment;
import app.util.AppContext;
import app.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdManager implements AdEventListener {

    /**
     * Banner slots recorded by loadBannerRecursive on success; destroyAds searches this list as
     * well as shownItems.
     */
    public List<AdSlot> bannerItems;

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed instance.
     */
    public volatile static AdManager instance;

    /**
     * Requests deferred until every adapter is ready, at most one per scene and type pair;
     * onAdEvent replays them and then clears the list.
     */
    public final List<AdWaitLoader> waitingLoaders;

    public interface AdLoadListener {
        void onLoaded(String scene);
    }

    /**
     * Load result callback; the insert and open-ad chains forward onClose to the caller, while the
     * native and banner chains hand it to AdCloseHelper, which ignores it.
     */
    public interface AdCallback {
        void onSuccess();
        void onFailed();
        void onClose();
    }

    public interface AdViewCallback {
        void onSuccess();
        void onFailed();
    }

    /**
     * Guards init so adapters are added and initialized only once.
     */
    public boolean initialized;

    final static String TAG = "AdMgr";

    /**
     * Filled by addListener; each entry is told the scene after preloadNative or
     * loadBannerWithCallback succeeds.
     */
    public List<AdLoadListener> listeners;

    /**
     * Main-looper handler, so listener callbacks run on the UI thread.
     */
    public Handler mainHandler;

    /**
     * provider
     */
    public Map<String, AdProvider> providers;

    /**
     * 已展示的广告List
     */
    public List<AdSlot> shownItems;

    public AdManager() {
        providers = new HashMap<>();
        shownItems = new ArrayList<>();
        waitingLoaders = new ArrayList<>();
        mainHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
        bannerItems = new ArrayList<>();
        // Keys are the source ids that AdSource.source values from scene configs are matched
        // against; a source with no entry here is skipped by every load and show chain.
        providers.put("1010", new MaxInterstitialProvider());
        providers.put("1011", new MaxAdProvider(7));
        providers.put("1011_a", new MaxSplashProvider());
        providers.put("1013", new TradPlusAdProvider());
        providers.put("1012", new MaxNativeProvider());
        // mAdInitializer is a field initializer, so it already exists here even though it is
        // declared further down; adapter events then arrive at onAdEvent.
        mAdInitializer.setListener(this);
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }


    /**
     * Both loads go through checkCanLoad, so before the adapters are ready these scenes are only
     * queued.
     */
    public void preloadAll(Context c) {
        preloadNative(c, AdSceneKeys.nativeResidualJunk);
        loadInsert(c, AdSceneKeys.insertResidualJunk);
    }

    //#  业务测入口
    public void init(Context context) {
        // Later calls return here; the flag is set before the adapters initialize, so they are
        // never added twice.
        if (initialized) {
            return;
        }
        initialized = true;
        // Adapters are registered before initAdapters runs; readiness is then reported through
        // onAdEvent.
        mAdInitializer.addAdapter(new AppLovinAdapter());
        mAdInitializer.addAdapter(new TradPlusAdapter());
        mAdInitializer.initAdapters(context);
    }

    /**
     * 检查能否加载广告
     *
     * @param context        context
     * @param type           广告类型
     * @param checkNewUser   是否需要过滤掉新用户，原生不需要
     * @param scene          场景值
     * @param adManagerCallback adManagerCallback
     * @return 是否可以进行
     */
    public final boolean checkCanLoad(Context context, AdType type, Boolean checkNewUser, String scene, AdCallback adManagerCallback) {
        // checkNewUser is a Boolean and is unboxed here, so it must not be null; insert and
        // open-ad callers pass true, native and banner callers pass false.
        if (checkNewUser && AdShowRules.isNewUserWindow()) {
            AdShowRules.logShowBlock(scene, "全局新用户屏蔽，不加载Insert");
            return false;
        }
        // When adapters are not ready, checkInitOrQueue has already queued the request, so the
        // duplicate check below finds it; either way the caller gets false, and the load runs
        // later through onAdEvent.
        if (!checkInitOrQueue(context, type, scene, adManagerCallback)) {
            if (hasWaitingLoader(scene, type)) {
                AdShowRules.logShowBlock(scene, "not init finish，wait loader list has duplicate loader");
                return false;
            } else {
                AdShowRules.logShowBlock(scene, "not init finish，try add to wait loader list");
            }
            AdWaitLoader adWaitLoad = new AdWaitLoader(context, scene, type, adManagerCallback);
            waitingLoaders.add(adWaitLoad);
            return false;
        }
        // The scene config gates loading: a config that is disabled or still avoiding new users
        // means no request is made.
        InterstitialConfig data = AdConfigStore.loadAdConfig(scene, type);
        if (!data.showEnabled) {
            AdShowRules.logShowBlock(scene, "Insert广告Data.isShow = false,不拉取");
            return false;
        }
        if (data.isNewUserAvoiding()) {
            AdShowRules.logShowBlock(scene, "Insert广告自身屏蔽新用户,不拉取 " + data.newUserAvoidTime);
            return false;
        }
        return true;
    }

    /**
     * 检查当前状态，如果没有初始化完成，则加到等待请求列表
     *
     * @param context        context
     * @param type           type
     * @param scene          scene
     * @param adManagerCallback adManagerCallback
     * @return true表示 onInitFinish了可以执行下一步，false表示等待加载
     */

    public final boolean checkInitOrQueue(Context context, AdType type, String scene, AdCallback adManagerCallback) {

        // Only the first request per scene and type is queued; a later one with a different
        // context or callback is dropped, and its callback never hears a result.
        if (!mAdInitializer.isAllReady()) {
            if (hasWaitingLoader(scene, type)) {
                AdShowRules.logShowBlock(scene, "not init finish，wait loader list has duplicate loader-->" + type.name());
                return false;
            }
            AdShowRules.logShowBlock(scene, "not init finish，try add to wait loader list-->" + type.name());
            AdWaitLoader adWaitLoad = new AdWaitLoader(context, scene, type, adManagerCallback);
            waitingLoaders.add(adWaitLoad);
            return false;
        }
        return true;
    }


    //#  业务测入口
    public void loadInsert(final Context context, final String scene) {
        // Passes a null callback; notifySuccess and notifyFailed skip null, so the chain runs
        // without reporting to anyone.
        loadInsertWithCallback(context, scene, null);
    }

    public void loadInsertWithCallback(final Context context, final String scene, final AdCallback adManagerCallback) {

        if (!checkCanLoad(context, AdType.INSERT, true, scene, adManagerCallback)) {
            return;
        }

        // Starts the failover chain at index 0; the callback fires once, either from the source
        // that succeeds or after the list is exhausted.
        List<InterstitialConfig.AdSource> list = buildPriorityList(scene, AdType.INSERT);
        loadInsertRecursive(context, list, scene, 0, adManagerCallback);

    }



    /**
     * Asynchronous failover: each provider's failure re-enters with index + 1, so for sources A
     * and B where A fails, B is tried and the caller sees B's result. A null list, an exhausted
     * index or a null entry ends the chain with onFailed, and a source with no registered provider
     * is skipped at once.
     */
    public final void loadInsertRecursive(final Context context, final List<InterstitialConfig.AdSource> list, final String scene, final int index, final AdCallback callback) {

        if (list == null || index >= list.size()) {
            notifyFailed(callback);
            return;
        }
        InterstitialConfig.AdSource pair = list.get(index);
        if (pair == null) {
            Logger.debug(TAG, "recuLoadInsert get pair is null");
            notifyFailed(callback);
            return;
        }
        final AdProvider provider = providers.get(pair.source);
        if (provider == null) {
            loadInsertRecursive(context, list, scene, index + 1, callback);
        } else {
            provider.loadInsert(context, scene, pair.adId, new AdCallback() {

                // Close events reach the caller only through this wrapper, so they come from
                // whichever provider actually loaded.
                @Override
                public void onClose() {
                    if (callback != null) {
                        callback.onClose();
                    }
                }

                @Override
                public void onFailed() {
                    loadInsertRecursive(context, list, scene, index + 1, callback);
                }

                @Override
                public void onSuccess() {
                    notifySuccess(callback);
                }
            });
        }
    }

    /**
     * Uses the same gating as inserts, including the new-user window, then walks the open-ad
     * priority list through checkNativeRecursive.
     */
    public void loadOpenAd(final Context context, final String scene, final AdCallback adManagerCallback) {
        if (!checkCanLoad(context, AdType.OPEN_AD, true, scene, adManagerCallback)) {
            return;
        }
        List<InterstitialConfig.AdSource> list = buildPriorityList(scene, AdType.OPEN_AD);
        checkNativeRecursive(context, list, scene, 0, adManagerCallback);
    }

    /**
     * Show rules (global new-user window, global interval, scene config) are checked before any
     * provider is consulted.
     */
    public boolean showInsert(Context context, String scene) {
        if (!AdShowRules.isInsertShowable(scene)) {
            return false;
        }
        List<InterstitialConfig.AdSource> list = buildPriorityList(scene, AdType.INSERT);
        return showInsertRecursive(context, list, scene, 0);
    }

    /**
     * Synchronous: returns true as soon as the first provider in priority order reports the insert
     * ready and is asked to show it, skipping sources that are unready or unregistered. A null
     * entry stops the search with false instead of being skipped.
     */
    public final boolean showInsertRecursive(Context context, List<InterstitialConfig.AdSource> list, String scene, int index) {

        if (list == null) {
            AdShowRules.logShowBlock(scene, "priority is empty");
            return false;
        }
        if (index >= list.size()) {
            AdShowRules.logShowBlock(scene, "priority size=" + list.size() + " index=" + index);
            return false;
        }
        InterstitialConfig.AdSource pair = list.get(index);
        if (pair == null) {
            Logger.debug(TAG, "recuShowInsert get pair is null");
            return false;
        }
        AdProvider provider = providers.get(pair.source);
        if (provider == null) {
            return showInsertRecursive(context, list, scene, index + 1);
        }
        if (provider.isInsertReady(scene, pair.adId)) {
            provider.showInsert(context, scene, pair.adId);
            // Records the slot so destroyAds can release it later; when the provider returns no
            // slot the show still counts as a success, but nothing is tracked for release.
            AdSlot item = provider.getAd(scene,AdType.INSERT, pair.adId);
            if (item != null) {
                AdShowRules.logShowBlock(scene, "source = " + item.getPriority());
                shownItems.add(item);
            } else {
                AdShowRules.logShowBlock(scene, "item is null");
            }
            AdShowRules.logShowBlock(scene, "show insert ad success");
            return true;
        }
        return showInsertRecursive(context, list, scene, index + 1);
    }


    /**
     * Native loads skip the new-user window check and carry no caller callback, so success only
     * triggers notifyListeners.
     */
    public void preloadNative(final Context context, final String scene) {

        if (!checkCanLoad(context, AdType.NATIVE, false, scene, null)) {
            return;
        }
        List<InterstitialConfig.AdSource> list = buildPriorityList(scene, AdType.NATIVE);
        loadNativeRecursive(context, list, scene, 0, new AdCallback() {
            @Override
            public void onFailed() {
                Logger.info(TAG, "preLoadNativeAds onFailed : " + scene);
            }

            @Override
            public void onSuccess() {
                notifyListeners(scene);
            }

            @Override
            public void onClose() {
                AdCloseHelper.close(this);
            }
        });
    }

    /**
     * Same failover shape as loadInsertRecursive, calling each provider's loadInsert with the
     * open-ad source ids; loadOpenAd is its caller here.
     */
    public final void checkNativeRecursive(final Context context, final List<InterstitialConfig.AdSource> list, final String scene, final int index, final AdCallback callback) {
        if (list == null || index >= list.size()) {
            notifyFailed(callback);
            return;
        }
        InterstitialConfig.AdSource pair = list.get(index);
        if (pair == null) {
            Logger.debug(TAG, "recuCheckNativeAdEnable get pair is null");
            notifyFailed(callback);
            return;
        }
        final AdProvider provider = providers.get(pair.source);
        if (provider == null) {
            checkNativeRecursive(context, list, scene, index + 1, callback);
        } else {
            provider.loadInsert(context, scene, pair.adId, new AdCallback() {

                @Override
                public void onClose() {
                    if (callback != null) {
                        callback.onClose();
                    }
                }

                @Override
                public void onFailed() {
                    checkNativeRecursive(context, list, scene, index + 1, callback);
                }

                @Override
                public void onSuccess() {

                    notifySuccess(callback);
                }
            });
        }
    }

    /**
     * Failover over native sources through loadNative; provider close events are dropped, so only
     * success or the final failure reaches callback.
     */
    public final void loadNativeRecursive(final Context context, final List<InterstitialConfig.AdSource> list, final String scene, final int index, final AdCallback callback) {

        if (list == null || index >= list.size()) {
            notifyFailed(callback);
            return;
        }
        InterstitialConfig.AdSource pair = list.get(index);
        if (pair == null) {
            Logger.debug(TAG, "recuLoadNative pair is null");
            notifyFailed(callback);
            return;
        }
        final AdProvider provider = providers.get(pair.source);
        if (provider == null) {
            loadNativeRecursive(context, list, scene, index + 1, callback);
        } else {
            provider.loadNative(context, scene, pair.adId, new AdCallback() {

                @Override
                public void onClose() {
                    AdCloseHelper.close(this);
                }

                @Override
                public void onFailed() {
                    loadNativeRecursive(context, list, scene, index + 1, callback);
                }

                @Override
                public void onSuccess() {
                    notifySuccess(callback);
                }
            });
        }
    }

    /**
     * 按key获取provider
     */
    public AdProvider getProvider(String scene) {
        // The map is keyed by source id, such as the keys registered in the constructor, so the
        // argument has to be one of those ids.
        return providers.get(scene);
    }

    /**
     * Native show rules check the scene config and its own show interval, but not the global
     * insert interval.
     */
    public boolean showNative(Context context, String scene, View target, AdViewCallback callback) {
        if (!AdShowRules.isNativeShowable(scene)) {
            return false;
        }
        List<InterstitialConfig.AdSource> list = buildPriorityList(scene, AdType.NATIVE);
        return showNativeRecursive(context, list, scene, 0, target, callback);
    }

    /**
     * Works like showInsertRecursive, except the target view and callback go to the chosen
     * provider and a missing slot is not logged.
     */
    public final boolean showNativeRecursive(Context context, List<InterstitialConfig.AdSource> list, String scene, int index, View target, AdViewCallback callback) {

        if (list == null || index >= list.size()) {
            return false;
        }
        InterstitialConfig.AdSource pair = list.get(index);
        if (pair == null) {
            Logger.debug(TAG, "recuLoadNative pair is null");
            return false;
        }
        AdProvider provider = providers.get(pair.source);
        if (provider == null) {
            return showNativeRecursive(context, list, scene, index + 1, target, callback);
        }
        if (provider.isNativeReady(scene, pair.adId)) {
            provider.showNative(context, scene, pair.adId, target, callback);
            AdSlot item = provider.getAd(scene,AdType.NATIVE, pair.adId);
            if (item != null) {
                shownItems.add(item);
            }
            return true;
        }
        return showNativeRecursive(context, list, scene, index + 1, target, callback);
    }

    /**
     * Wraps the caller's callback so success also notifies listeners; failure reaches the caller
     * only after every source has failed.
     */
    public void loadBannerWithCallback(final Context context, final String scene, final AdCallback adManagerCallback) {
        if (!checkCanLoad(context, AdType.BANNER, false, scene, adManagerCallback)) {
            return;
        }
        List<InterstitialConfig.AdSource> list = buildPriorityList(scene, AdType.BANNER);
        loadBannerRecursive(context, list, scene, 0, new AdCallback() {
            @Override
            public void onClose() {
                AdCloseHelper.close(this);
            }

            @Override
            public void onFailed() {
                notifyFailed(adManagerCallback);
            }

            @Override
            public void onSuccess() {
                notifySuccess(adManagerCallback);
                notifyListeners(scene);
            }
        });
    }

    /**
     * Failover over banner sources, with the same stop and skip rules as the other load chains.
     */
    public final void loadBannerRecursive(final Context context, final List<InterstitialConfig.AdSource> list, final String scene, final int index, final AdCallback callback) {
        if (list == null || index >= list.size()) {
            notifyFailed(callback);
            return;
        }
        InterstitialConfig.AdSource pair = list.get(index);
        if (pair == null) {
            Logger.debug(TAG, "recuLoadNative pair is null");
            notifyFailed(callback);
            return;
        }
        final AdProvider provider = providers.get(pair.source);
        if (provider == null) {
            loadBannerRecursive(context, list, scene, index + 1, callback);
        } else {
            provider.loadBanner(context, scene, pair.adId, new AdCallback() {
                @Override
                public void onClose() {
                    AdCloseHelper.close(this);
                }

                @Override
                public void onFailed() {
                    loadBannerRecursive(context, list, scene, index + 1, callback);
                }

                @Override
                public void onSuccess() {

                    // The loaded slot is kept in bannerItems before success is reported, so
                    // destroyAds can release it later.
                    AdSlot item = provider.getAd(scene, AdType.BANNER, pair.adId);
                    if (item != null) {
                        bannerItems.add(item);
                    }
                    notifySuccess(callback);
                }
            });
        }
    }

    //# 是否已有可用广告
    public boolean isReady(String scene) {
        // Readiness is answered per scene by the mediator, not by the providers map.
        return mAdInitializer.isReady(scene);
    }

    public boolean hasProvider(String scene) {
        // Uses the same source-id keys as getProvider.
        return providers.get(scene) != null;
    }

    /**
     * Null-safe, so chains started without a caller callback can still finish.
     */
    public static void notifySuccess(AdCallback adManagerCallback) {
        if (adManagerCallback != null) {
            adManagerCallback.onSuccess();
        }
    }

    public static void notifyFailed(AdCallback adManagerCallback) {
        if (adManagerCallback != null) {
            adManagerCallback.onFailed();
        }
    }

    /**
     * Each listener is posted separately to the main looper, so onLoaded runs later on the UI
     * thread, in list order, even when the load finished on another thread.
     */
    public final void notifyListeners(final String scene) {
        if (listeners != null && listeners.size() > 0) {
            for (final AdLoadListener listener : listeners) {
                mainHandler.post(() -> {
                    listener.onLoaded(scene);
                });
            }
        }
    }



    /**
     * Null is ignored; duplicates are not checked, so a listener added twice is told twice.
     */
    public void addListener(AdLoadListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(AdLoadListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * destroy AD
     */
    public void destroyAds(Context context, String position, AdType adType) {
        // Both lists are searched because inserts and natives are tracked in shownItems and
        // banners in bannerItems; each list releases at most one slot per call.
        destroyAdsInList(context, position, adType, shownItems);
        destroyAdsInList(context, position, adType, bannerItems);
    }




    /**
     * Returns a new list over the config's AdSource objects and picks each entry's adId by install
     * age. Within newUserAdTime hours of install, newAdId wins when it is set; after that, adId is
     * kept and newAdId only fills an empty adId. With adId "a" and newAdId "b", a new user gets
     * "b" and an older one gets "a". The AdSource objects themselves are changed, and a null
     * config yields an empty list.
     */
    public final List<InterstitialConfig.AdSource> buildPriorityList(String scene, AdType adType) {
        List<InterstitialConfig.AdSource> finalList = new ArrayList<>();
        InterstitialConfig adConfig = AdConfigStore.loadAdConfig(scene, adType);
        if (adConfig != null && adConfig.priorityList != null) {
            for (InterstitialConfig.AdSource ds : adConfig.priorityList) {
                // Install age is measured in hours here, while the global window in AdShowRules
                // uses minutes.
                boolean isNewUser = System.currentTimeMillis() - AppEnvironment.getInstallTime() <= TimeUnit.HOURS.toMillis(adConfig.newUserAdTime);
                if (!isNewUser) {
                    if (TextUtils.isEmpty(ds.adId)) {
                        if (TextUtils.isEmpty(ds.newAdId)) {
                            ds.adId = "";
                        } else {
                            ds.adId = ds.newAdId;
                        }
                    }

                } else {
                    if (TextUtils.isEmpty(ds.newAdId)) {
                        if (TextUtils.isEmpty(ds.adId)) {
                            ds.adId = "";
                        }
                    } else {
                        ds.adId = ds.newAdId;
                    }
                }
            }
            finalList.addAll(adConfig.priorityList);
        }
        return finalList;
    }

    /**
     * Releases only the first slot whose scene equals position and then removes it; matching
     * ignores adType, so the type only decides which release method destroyItem calls.
     */
    public final void destroyAdsInList(Context context, String position, AdType adType, List<AdSlot> adItems) {
        if (adItems == null) {
            return;
        }

        AdSlot shownItem = null;
        for (AdSlot item : adItems) {
            if (TextUtils.equals(position, item.getScene())) {
                shownItem = item;
                break;
            }
        }
        if (shownItem != null) {
            destroyItem(context, adType, shownItem);
            Logger.debug(TAG, "destroyAds  scene :" + position + " type:" + adType.name() + " adItem: " + shownItem.toString());
            adItems.remove(shownItem);
        }
    }

    /**
     * 释放广告
     *
     * @param context  context
     * @param adType   广告类型
     * @param shownItem 广告item
     */
    public final void destroyItem(Context context, AdType adType, AdSlot shownItem) {
        // OPEN_AD and any other type fall through with no release.
        if (adType == AdType.INSERT) {
            shownItem.releaseInsert(context);
        } else if (adType == AdType.NATIVE) {
            shownItem.releaseNative(context);
        } else if (adType == AdType.BANNER) {
            shownItem.releaseBanner(context);
        }
    }


    /**
     * Created before the constructor body runs, and the constructor registers this manager as its
     * listener.
     */
    public final AdMediator mAdInitializer = new AdMediator();

    /**
     * Called for each adapter event, but work starts only once isAllReady is true: the native
     * trash-clear scene is preloaded and every queued request is replayed. Because the mediator is
     * ready, the replayed loads pass checkInitOrQueue and add nothing to waitingLoaders during the
     * loop, and the list is cleared afterwards. Any event after that preloads again but replays an
     * empty queue.
     */
    @Override
    public void onAdEvent(String event) {
        Logger.info(TAG, "ad engine init " + event + " finish");
        if (!mAdInitializer.isAllReady()) {
            Logger.info(TAG, "所有的广告sdk没初始化完成，不走waitedLoad逻辑");
            return;
        }
        Logger.info(TAG, "所有的广告sdk初始化完成, 开始waitedLoad逻辑");
        getInstance().preloadNative(AppContext.getContext(), AdSceneKeys.nativeTrashClear);
        for (AdWaitLoader adWaitLoader : waitingLoaders) {
            executeWaitingLoader(adWaitLoader);
            Logger.info(TAG, "start load wait loader:" + adWaitLoader);
        }
        waitingLoaders.clear();
    }

    /**
     * Matches on type and scene only; context and callback are not compared.
     */
    public final boolean hasWaitingLoader(String scene, AdType type) {
        for (AdWaitLoader adWaitLoad : waitingLoaders) {
            if (adWaitLoad.getType() == type && TextUtils.equals(scene, adWaitLoad.getScene())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Native requests are replayed through preloadNative, which does not use the queued callback;
     * the other listed types pass it on, and any other type is dropped.
     */
    public final void executeWaitingLoader(AdWaitLoader waitLoad) {
        if (waitLoad.getType() == AdType.INSERT) {
            loadInsertWithCallback(waitLoad.getContext(), waitLoad.getScene(), waitLoad.getListener());
        } else if (waitLoad.getType() == AdType.NATIVE) {
            preloadNative(waitLoad.getContext(), waitLoad.getScene());
        } else if (waitLoad.getType() == AdType.BANNER) {
            loadBannerWithCallback(waitLoad.getContext(), waitLoad.getScene(), waitLoad.getListener());
        } else if (waitLoad.getType() == AdType.OPEN_AD) {
            loadOpenAd(waitLoad.getContext(), waitLoad.getScene(), waitLoad.getListener());
        }
    }
}
