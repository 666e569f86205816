/*
 * Starts the TradPlus SDK with the app ID from HexKeys and reports ID 1013 to the callback once
 * the SDK signals success. The adapter is marked failed right after initSdk and loaded in
 * onInitSuccess, the flag sequence that AdMediator's shouldInit and isReady rely on.
 */
package ad.mediation;

import android.content.Context;

import com.tradplus.ads.open.TradPlusSdk;

import app.ads.manager.HexKeys;

import app.common.log.Logger;

/**
 * TradPlus广告代理商适配器实现类，负责TradPlus广告SDK的初始化。
 */
public class TradPlusAdapter extends AdNetworkAdapter {


    /**
     * 获取TradPlus广告代理商ID
     * @return TradPlus ID字符串
     */
    @Override
    public String getAdId() {
        return "1013";
    }

    /**
     * 初始化TradPlus广告SDK
     * @param context 应用上下文
     * @param callback 广告事件回调
     */
    @Override
    public void initAd(Context context, AdMediatorCallback callback) {
        Logger.info("AdMgr", "TradPlus 广告 Sdk 开始初始化——————————————————————————————————————");
        TradPlusSdk.initSdk(context, HexKeys.tradPlusAppId);
        setFailed(true);
        // Only success is handled. Without a success callback the adapter stays failed, and
        // shouldInit will not retry it.
        TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() {
            @Override
            public void onInitSuccess() {
                Logger.info("AdMgr", "TradPlusSdk广告SDK 初始化完成——————————————————————————————————————");
                setLoaded(true);
                if (callback != null) {
                    callback.onAdEvent(getAdId());
                }
            }
        });
    }
}
