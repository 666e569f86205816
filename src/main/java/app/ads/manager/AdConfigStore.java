/*
 * Stores ad configuration JSON per ad code, and last-shown timestamps per caller key, through
 * SharedPrefs. Timestamps go under the caller's key plus a fixed suffix. saveLastAdShowTime and
 * saveLastAdShowTime2 write the same key, and both getters read it, so each pair can be swapped
 * freely. Config strings go into a separate preference file. loadAdConfig falls back to a default
 * config when stored data is absent, cannot be parsed, or names no registered provider.
 */
package app.ads.manager;

import android.text.TextUtils;

import ad.config.InterstitialConfig;
import app.util.JsonUtils;
import app.prefs.SharedPrefs;
import app.common.log.Logger;

import java.util.List;

/**
 * 广告配置持久化
 */
public class AdConfigStore {

    /**
     * Passed only with config strings; the timestamp calls give no file name, so the two kinds of
     * data are kept apart.
     */
    private static final String SP_ADS_CONFIG = "ads_config_sp.cfg";
    private static final String SUFFIX_LAST_AD_SHOW = "_last_ad_show_suffix";
    /**
     * The open-ad time has its own suffix, so it never overwrites the general last-show time for
     * the same rewardKey; no getter here reads it back.
     */
    private static final String SUFFIX_LAST_OPEN_AD_SHOW = "_last_show_open_ad_suffix";

    public static void saveLastOpenAdShowTime(String rewardKey, long millis) {
        SharedPrefs.putLong(rewardKey + SUFFIX_LAST_OPEN_AD_SHOW, millis);
    }

    public static void saveLastAdShowTime2(String rewardKey, long millis) {

        SharedPrefs.putLong(rewardKey + SUFFIX_LAST_AD_SHOW, millis);
    }

    public static long getLastAdShowTime2(String rewardKey) {
        // 0L here means no show has been recorded for this key.
        return SharedPrefs.getLong(rewardKey + SUFFIX_LAST_AD_SHOW, 0L);
    }

    public static void saveAdConfig(String adCode, String dataStr) {
        try {
            if (dataStr != null) {
                // This prefix must match the one in loadAdConfig, or a saved config is never
                // found.
                String key = "key_ad_config_prefix_" + adCode;
                SharedPrefs.putString(key, dataStr, SP_ADS_CONFIG);
            } else {
                // A null string is logged and skipped, so any config saved earlier for this code
                // stays in place.
                Logger.error("AdMgr", "save ad dataStr config is null", adCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static InterstitialConfig loadAdConfig(String adCode, AdType adType) {
        String key = "key_ad_config_prefix_" + adCode;
        String dataStr = SharedPrefs.getString(key, "", SP_ADS_CONFIG);
        if (TextUtils.isEmpty(dataStr)) {
            // An empty string means nothing was saved, so a default built from adCode and adType
            // is returned.
            return InterstitialConfig.createDefault(adCode, adType);
        }
        InterstitialConfig config = JsonUtils.fromJson(dataStr, InterstitialConfig.class);
        // A failed parse or a missing priority list also falls back to the default.
        if (config == null || config.priorityList == null) {
            return InterstitialConfig.createDefault(adCode, adType);
        }
        List<InterstitialConfig.AdSource> priorityList = config.priorityList;
        // 仅当配置中至少有一个已注册的广告源时才使用该配置
        for (InterstitialConfig.AdSource source : priorityList) {
            // One registered source is enough: with sources A and B where only B is registered,
            // the whole config, A included, is returned.
            if (AdManager.getInstance().hasProvider(source.source)) {
                return config;
            }
        }
        return InterstitialConfig.createDefault(adCode, adType);
    }

    public static void saveLastAdShowTime(String rewardKey, long millis) {
        SharedPrefs.putLong(rewardKey + SUFFIX_LAST_AD_SHOW, millis);
    }


    public static long getLastAdShowTime(String rewardKey) {
        return SharedPrefs.getLong(rewardKey + SUFFIX_LAST_AD_SHOW, 0L);
    }
}
