/*
 * Keeps one adapter per ad network ID, starts SDK initialization for adapters that have not
 * started, and forwards their completion events to a single listener on the main thread. Callers
 * register adapters with addAdapter before calling initAdapters. Each adapter's initAd receives
 * this mediator as its callback and calls onAdEvent when its SDK is ready. isReady, shouldInit and
 * isAllReady all read the adapters' loaded and failed flags, which is the state these classes
 * share.
 */
package ad.mediation;

import android.content.Context;

import app.util.ThreadUtil;

import java.util.Collection;
import java.util.HashMap;

/**
 * 广告代理商管理类，集中处理广告SDK的初始化、加载完成和准备状态检查。
 */
public class AdMediator implements AdMediatorCallback {
    // 存储广告代理商适配器的映射
    public final HashMap<String, AdNetworkAdapter> adapters = new HashMap<>(8);
    // 广告事件监听器
    public AdEventListener listener;

    /**
     * 初始化所有广告代理商适配器
     * @param context 应用上下文
     */
    public void initAdapters(Context context) {
        Collection<AdNetworkAdapter> adNetworkAdapters = adapters.values();
        for (AdNetworkAdapter adNetworkAdapter : adNetworkAdapters) {
            // The adapters shown set failed at the start of initAd, so after one pass shouldInit
            // skips them and repeated calls do not restart their SDKs.
            if (shouldInit(adNetworkAdapter.getAdId())) {
                adNetworkAdapter.initAd(context, this);
            }
        }
    }

    /**
     * 检查是否需要初始化特定广告代理商
     * @param adId 广告代理商ID
     * @return 如果需要初始化返回true，否则返回false
     */
    public boolean shouldInit(String adId) {
        AdNetworkAdapter adNetworkAdapter = adapters.get(adId);
        // True for an unknown ID, and for an adapter with both flags false, meaning initialization
        // never began. Once either setter has run, the adapter keeps the two flags opposite.
        return adNetworkAdapter == null || (!adNetworkAdapter.isLoaded() && !adNetworkAdapter.isFailed());
    }

    /**
     * 检查特定广告代理商是否准备就绪
     * @param adId 广告代理商ID
     * @return 如果广告准备就绪返回true，否则返回false
     */
    public boolean isReady(String adId) {
        AdNetworkAdapter adNetworkAdapter = adapters.get(adId);
        // Unknown IDs count as not ready.
        return adNetworkAdapter != null && adNetworkAdapter.isLoaded();
    }

    /**
     * 广告事件回调方法，在主线程中通知监听器
     * @param adId 广告代理商ID
     */
    @Override
    public void onAdEvent(String adId) {
        ThreadUtil.runOnMainThread(() -> {
            // The listener is read when the task runs on the main thread, not when the event
            // arrives. It is copied to a local so that a concurrent setListener(null) cannot clear
            // it between the check and the call.
            AdEventListener current = listener;
            if (current != null) {
                current.onAdEvent(adId);
            }
        });
    }

    /**
     * 添加广告代理商适配器
     * @param adNetworkAdapter 要添加的适配器
     */
    public void addAdapter(AdNetworkAdapter adNetworkAdapter) {
        // The first adapter registered for an ID wins, and later ones with the same ID are
        // ignored.
        AdNetworkAdapter networkAdapter = adapters.get(adNetworkAdapter.getAdId());
        if (networkAdapter != null) {
            return;
        }
        adapters.put(adNetworkAdapter.getAdId(), adNetworkAdapter);
    }

    /**
     * 设置广告事件监听器
     * @param listener 要设置的监听器
     */
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * 检查所有广告代理商是否都已准备就绪
     * @return 如果所有广告都准备就绪返回true，否则返回false
     */
    public boolean isAllReady() {
        Collection<AdNetworkAdapter> adNetworkAdapters = adapters.values();
        // Returns true for an empty map, and false while any adapter is still pending or failed.
        for (AdNetworkAdapter adNetworkAdapter : adNetworkAdapters) {
            if (!adNetworkAdapter.isLoaded()) {
                return false;
            }
        }
        return true;
    }
}
