/*
 * Initializes the MoPub SDK with Vungle, Facebook and Pangle mediation settings. init picks the
 * MoPub app id, preferring a non-empty remote value over the local constant, then builds an
 * SdkConfiguration with one settings map per network. It starts the SDK with the Context from
 * ContextHolder, not the inherited context field. The listener is notified only from the SDK's
 * completion callback.
 */
package com.talrobex.clean.lite.ads.init;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.FacebookAdapterConfiguration;
import com.mopub.mobileads.PangleAdapterConfiguration;
import com.mopub.mobileads.VungleAdapterConfiguration;

import lib.log.core.Logger;
import lib.ads.core.base.ad.AdConfig;
import lib.ads.core.base.ad.listener.AdInitListener;
import lib.ads.core.base.util.ContextHolder;
import lib.ads.core.base.util.RemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class MopubMediationInit extends AdInitLoader {

    public MopubMediationInit(Context context) {
        super(context);
    }

    @Override
    public void init(AdInitListener listener) {
        // Tells the Facebook SDK this is not a debug build.
        AdSettings.setDebugBuild(false);
        Map<String, String> vungleConfig = new HashMap<>();
        vungleConfig.put("appId", "YOUR_VUNGLE_APP_ID");

        // Left empty, so Facebook is registered with no extra settings.
        HashMap<String, String> facebookConfig = new HashMap<>();

        Map<String, String> pangleConfig = new HashMap<>();
        pangleConfig.put("app_id", "YOUR_PANGLE_APP_ID");

        String mopubId = AdConfig.MOPUB_APP_ID;
        // A null or empty remote id, per TextUtils.isEmpty, falls back to AdConfig.MOPUB_APP_ID.
        String extId = RemoteConfig.getMopubAppId();
        if (!TextUtils.isEmpty(extId)) {
            //如果服务器提供了，就使用服务器提供的
            Logger.log("AdMgr", new Object[]{"mopub 使用服务器设置的id:" + extId});
            mopubId = extId;
        } else {
            Logger.log("AdMgr", new Object[]{"mopub 使用本地设置的id:" + mopubId});
        }


        // Create SdkConfiguration builder with Facebook configuration
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(mopubId)
                .withMediatedNetworkConfiguration(VungleAdapterConfiguration.class.getName(), vungleConfig)
                .withMediatedNetworkConfiguration(FacebookAdapterConfiguration.class.getName(), facebookConfig)
                .withAdditionalNetwork(PangleAdapterConfiguration.class.getName())
                .withMediatedNetworkConfiguration(PangleAdapterConfiguration.class.getName(), pangleConfig);

        MoPub.initializeSdk(ContextHolder.getContext(), builder.build(), () -> {
            // A null listener is allowed; the notification is then skipped.
            if (listener != null)
                listener.onInitialized();
        });
    }
}
