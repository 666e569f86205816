package ad.mediation;

import android.content.Context;

/**
 * 广告代理商适配器抽象类，作为各个广告SDK的统一接口。
 */
public abstract class AdNetworkAdapter {
    // 广告加载状态
    public boolean loaded = false;
    // 与 loaded 互斥的状态标志，初始化开始时置为 true
    public boolean failed = false;

    /**
     * 初始化广告代理商
     * @param context 应用上下文
     * @param callback 广告事件回调
     */
    public abstract void initAd(Context context, AdMediatorCallback callback);

    /**
     * 获取广告代理商ID
     * @return 广告代理商ID字符串
     */
    public abstract String getAdId();

    /**
     * 设置广告加载状态
     * @param loaded 是否加载完成
     */
    public void setLoaded(boolean loaded) {
        // The setters always keep loaded and failed opposite. Both are false only before any
        // setter runs, which shouldInit reads as not started.
        this.loaded = loaded;
        failed = !loaded;
    }

    /**
     * 检查广告是否已加载
     * @return 如果广告已加载返回true，否则返回false
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 返回 failed 状态标志
     * @return failed 标志
     */
    public boolean isFailed() {
        return failed;
    }

    /**
     * 设置 failed 状态标志，同时将 loaded 置为相反值
     * @param failed 状态标志
     */
    public void setFailed(boolean failed) {
        // Adapters call setFailed(true) when init starts, so failed also means pending, not only
        // failed.
        this.failed = failed;
        loaded = !failed;
    }
}
