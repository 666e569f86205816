/*
 * Abstract base for one ad slot, which holds an ad unit name, a scene, an ad type, a priority and
 * a paused flag. It declares the load, show, readiness and release operations that each network
 * subclass implements for banner, interstitial and native formats. It also supplies shared
 * helpers: buildKey joins two strings into one tag, reportAdResult sends a result event through
 * ReportDispatcher, and resetInsertTime records when an interstitial was shown.
 */
package ads.admob;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ads.manager.AdConfigStore;
import app.ads.manager.AdManager;
import app.ads.manager.AdType;
import app.util.SettingsStore;
import app.statistics.ReportDispatcher;
import app.common.log.Logger;

/**
 * 广告位基类：保存广告单元、场景、类型和优先级，并提供日志与上报的公共方法
 */
public abstract class AdSlot {
    public String slotName;
    public String scene; //广告位置
    /**
     * The constructor always overwrites this default with its priority argument.
     */
    public int priority = 6;
    public boolean paused = false;
    public AdType adType;

    public AdSlot(AdType adType, String name, String scene, int priority) {
        this.slotName = name;
        this.adType = adType;
        this.scene = scene;
        this.priority = priority;
    }

    public String getScene() {
        return scene;
    }

    public int getPriority() {
        return priority;
    }

    public void destroyBanner() {
        Logger.log("AdMgr", "Destroy " + priority + " banner ad   scene-->" + scene);
    }

    public void destroyInsert() {
        Logger.log("AdMgr", "Destroy " + priority + " insert ad   scene-->" + scene);
    }

    public void destroyNative() {
        Logger.log("AdMgr", "Destroy " + priority + " native ad   scene-->" + scene);
    }

    public abstract void releaseNative(Context context);

    public abstract void releaseInsert(Context context);

    public abstract void releaseBanner(Context context);

    public abstract void loadBanner(Context context, AdManager.AdCallback callback);

    public abstract boolean showNative(Context context, View adLayout, String placement, AdManager.AdViewCallback callback);

    public abstract void loadNative(Context context, AdManager.AdCallback callback);

    public abstract boolean isBannerReady();

    public abstract boolean showInsert(Context context, String scene);

    public abstract boolean isInsertReady();

    public abstract void loadInsert(Context context, AdManager.AdCallback callback);

    /**
     * Used both for log tags and for report parameter names. For example,
     * buildKey("max_banner_loading", "home") gives "max_banner_loading___home", and a null part
     * becomes the text "null" through string concatenation.
     */
    public String buildKey(String placement, String scene) {
        return placement + "___" + scene;
    }

    //设置广告位置
    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Stores the time twice, once per placement in AdConfigStore and once as the global
     * interstitial time in SettingsStore. The clock is read separately for each store, so the two
     * values can differ by a few milliseconds.
     */
    public void resetInsertTime(String placement) {
        AdConfigStore.saveLastAdShowTime(placement, System.currentTimeMillis());
        SettingsStore.setInsertAdTime(System.currentTimeMillis());
        Logger.log("AdMgr", "重置插屏时间：" + SettingsStore.getInsertAdTime());
    }

    /**
     * The event's parameter name is buildKey(network, placement), and its two values are adUnit
     * and id, with null or empty text replaced by "". For example, ("ad_result",
     * "max_insert_show", "unitA", "home", null) reports parameter "max_insert_show___home" with
     * values ["unitA", ""].
     */
    public void reportAdResult(String eventName, String network, String adUnit, String placement, String id) {
        String paramName = buildKey(network, placement);
        String[] paramValue = new String[2];
        if (!TextUtils.isEmpty(adUnit)) {
            paramValue[0] = adUnit;
        } else {
            paramValue[0] = "";
        }
        if (!TextUtils.isEmpty(id)) {
            paramValue[1] = id;
        } else {
            paramValue[1] = "";
        }
        ReportDispatcher.getInstance().reportEventWithExtras(eventName, paramName, paramValue, false);
        Logger.log("AdMgr", paramName, adUnit);
    }
}
