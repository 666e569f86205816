/*
 * Holds an interstitial ad configuration read from Gson field names and answers two timing checks
 * against it. createDefault builds the fallback used when server priorities are unusable: ads
 * shown, a single ad source, no show interval and no new-user delay. isNewUserAvoiding compares
 * the time since install with newUserAvoidTime. isWithinShowInterval compares the time since the
 * scene's last shown ad with showInterval.
 */
package ad.config;

import com.google.gson.annotations.SerializedName;

import app.ads.manager.AdConfigStore;
import app.ads.manager.AdType;

import app.monitor.AppEnvironment;

import app.common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 插屏配置
 */
public class InterstitialConfig {
    @SerializedName("is_show")
    public boolean showEnabled;
    /**
     * Both durations are minutes, converted with TimeUnit.MINUTES in isNewUserAvoiding and
     * isWithinShowInterval.
     */
    @SerializedName("new_user_avoid_time")
    public int newUserAvoidTime;
    @SerializedName("show_interval")
    public int showInterval;
    @SerializedName("priority_v2")
    public List<AdSource> priorityList;

    @SerializedName("new_user_ad_time")
    public int newUserAdTime;

    public static InterstitialConfig createDefault(String scene, AdType type) {
        InterstitialConfig config = new InterstitialConfig();
        config.showEnabled = true;
        config.priorityList = new ArrayList<>();
        InterstitialConfig.AdSource source = null;
        // NATIVE gets source "1012" and every other type gets "1010", the same ID AppLovinAdapter
        // reports. Both sources have empty ad IDs.
        switch (type){
            case NATIVE:
                source = new InterstitialConfig.AdSource("1012","","");
                break;
            default:
                 source = new InterstitialConfig.AdSource("1010","","");
                break;
        }
        config.priorityList.add(source);
        // Zero minutes makes both timing checks false for any non-negative elapsed time, so the
        // default config never delays ads or spaces them apart.
        config.showInterval = 0;
        config.newUserAvoidTime = 0;
        Logger.info("AdMgr", scene + "服务端广告优先级为空或无效，用本地的默认的 type = " + type + "  scene = " + scene);
        return config;
    }

    public boolean isNewUserAvoiding() {
        long installAge = System.currentTimeMillis() - AppEnvironment.getInstallTime();
        // Example: newUserAvoidTime 30 gives 1,800,000 ms, and an install 10 minutes ago (600,000
        // ms) returns true. If no install time is stored, getInstallTime gives 0, so the age is
        // the full epoch time and the result is false.
        return installAge < TimeUnit.MINUTES.toMillis(newUserAvoidTime);
    }

    public boolean isWithinShowInterval(String scene) {
        long gapTime = System.currentTimeMillis() - AdConfigStore.getLastAdShowTime(scene);
        Logger.info("AdMgr", "场景：" + scene + " 插屏广告距离上次展示时间已经过去"
                + (gapTime / 1000) + "秒，该插屏广告本身时间间隔：" + showInterval + "分钟");
        // Example: showInterval 5 gives 300,000 ms, and a last show 120 s ago returns true, so the
        // scene is still inside its spacing window.
        return gapTime < TimeUnit.MINUTES.toMillis(showInterval);
    }


    public static class AdSource {
        @SerializedName("source")
        public String source;

        @SerializedName("ad_id")
        public String adId;

        @SerializedName("new_ad_id_2")
        public String newAdId;

        public AdSource(String source, String adId, String newAdId) {
            this.source = source;
            this.adId = adId;
            this.newAdId = newAdId;
        }
    }



}
