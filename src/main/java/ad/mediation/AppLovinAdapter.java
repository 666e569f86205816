/*
 * Initializes the AppLovin SDK with the max mediation provider and reports ID 1010 to its callback
 * when the SDK finishes. The adapter is marked failed before initialization starts and loaded in
 * the completion listener. AdMediator therefore treats it as started while initialization is
 * pending and as ready afterward.
 */
package ad.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tradplus.ads.google.GoogleInitManager;

import app.common.log.Logger;

/**
 * AppLovin广告代理商适配器实现类，负责AppLovin广告SDK的初始化。
 */
public class AppLovinAdapter extends AdNetworkAdapter {

    /**
     * 获取AppLovin广告代理商ID
     * @return AppLovin ID字符串
     */
    @Override
    public String getAdId() {
        return "1010";
    }

    /**
     * 初始化AppLovin广告SDK
     * @param context 应用上下文
     * @param callback 广告事件回调
     */
    @Override
    public void initAd(Context context, AdMediatorCallback callback) {
        Logger.info("AdMgr", "Applovin广告SDK 开始初始化——————————————————————————————————————");
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        // Set before initializeSdk so that a completion arriving during that call is not
        // overwritten back to failed.
        setFailed(true);
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                // Reports a successful admob result to the TradPlus Google init manager before
                // marking this adapter loaded.
                GoogleInitManager.getInstance().sendResult("admob", true);
                setLoaded(true);
                Logger.info("AdMgr", "Applovin广告SDK 初始化完成——————————————————————————————————————");
                if (callback != null) {
                    callback.onAdEvent(getAdId());
                }
            }
        });
    }
}
