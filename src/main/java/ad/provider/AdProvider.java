/*
 * Declares the contract an ad source fulfils for interstitial, native and banner ads, each
 * addressed by a scene key plus an optional unit id. Subclasses supply slot objects through getAd
 * and share the slot cache declared here.
 */
package ad.provider;

import android.content.Context;
import android.view.View;

import app.ads.manager.AdManager.AdCallback;
import app.ads.manager.AdManager.AdViewCallback;
import app.ads.manager.AdType;
import ads.admob.AdSlot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AdProvider {

    /**
     * Subclasses key slots by unit id, so scenes that resolve to the same unit id share one slot.
     * A concurrent map is used so lookups from several threads do not corrupt it.
     */
    public Map<String, AdSlot> adCache = new ConcurrentHashMap<>();

    public abstract AdSlot getAd(String scene, AdType adType, String unitId);

    /**
     * 插屏
     *
     * @param scene
     * @param unitId 取优先级
     */
    public abstract boolean isInsertReady(String scene, String unitId);

    public abstract void loadInsert(Context activity, String scene, String unitId, AdCallback adCallback);

    public abstract void showInsert(Context activity, String scene, String unitId);

    /**
     * 原生
     *
     * @param scene
     */
    public abstract boolean isNativeReady(String scene, String unitId);

    public abstract void loadNative(Context context, String scene, String unitId, AdCallback adCallback);

    public abstract void showNative(Context context, String scene, String unitId, View adContainer, AdViewCallback adViewCallback);

    /**
     * 横幅
     *
     * @param scene
     */
    public abstract void loadBanner(Context context, String scene, String unitId, AdCallback adCallback);

}
