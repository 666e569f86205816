/*
 * Implements the shared load, ready and show flow for interstitial, native and banner ads on top
 * of a subclass's getAd and getProviderId. Each call resolves the unit id, falling back to the
 * scene's entry in unitIds when the caller passes none. The callback is failed through AdManager
 * when the SDK is not ready or no unit id results. The resolved id then picks a cached slot, which
 * does the actual load or show. Subclasses fill unitIds in their constructors.
 */
package ad.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ads.manager.AdManager;
import app.ads.manager.AdManager.AdCallback;
import app.ads.manager.AdManager.AdViewCallback;
import app.ads.manager.AdType;
import ads.admob.AdSlot;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAdProvider extends AdProvider {

    /**
     * Default unit id per scene. A scene with no entry and no explicit id makes loads fail and
     * ready checks return false.
     */
    public final Map<String, String> unitIds = new HashMap<>();

    public abstract String getProviderId();

    /**
     * Asks AdManager whether the SDK registered under this provider's id is ready.
     */
    public boolean isSdkReady() {
        return AdManager.getInstance().isReady(getProviderId());
    }

    @Override
    public boolean isInsertReady(String scene, String unitId) {

        unitId = getUnitId(scene, unitId);

        if (TextUtils.isEmpty(unitId)) {
            return false;
        }
        // getAd creates and caches the slot if it is absent, so even a ready check allocates a
        // slot.
        return getAd(scene, AdType.INSERT, unitId).isInsertReady();
    }

    // 未指定 unitId 时取场景的默认 unitId
    public String getUnitId(String scene, String unitId) {
        // Example: with unitIds {"a" to "u1"}, getUnitId("a", null) gives "u1" and getUnitId("a",
        // "u2") gives "u2". An unmapped scene with no id gives null.
        if (TextUtils.isEmpty(unitId)) {
            unitId = unitIds.get(scene);
        }
        return unitId;
    }

    @Override
    public void loadInsert(Context context, String scene, String unitId, AdCallback adCallback) {
        if (!isSdkReady()) {
            AdManager.notifyFailed(adCallback);
            return;
        }

        unitId = getUnitId(scene, unitId);

        if (TextUtils.isEmpty(unitId)) {
            AdManager.notifyFailed(adCallback);
            return;
        }

        AdSlot admobSlot = getAd(scene, AdType.INSERT, unitId);
        admobSlot.loadInsert(context, adCallback);
    }

    @Override
    public void showInsert(Context context, String scene, String unitId) {

        // isInsertReady resolves the id on its own, so it is resolved again below to reach the
        // same slot.
        if (!isInsertReady(scene, unitId))
            return;

        unitId = getUnitId(scene, unitId);

        AdSlot admobSlot = getAd(scene, AdType.INSERT, unitId);

        if (admobSlot.isInsertReady()) {
            admobSlot.showInsert(context, scene);
        }
    }

    @Override
    public boolean isNativeReady(String scene, String unitId) {

        unitId = getUnitId(scene, unitId);

        if (TextUtils.isEmpty(unitId)) {
            return false;
        }

        // Native readiness is read through the slot's isBannerReady.
        return getAd(scene, AdType.NATIVE, unitId).isBannerReady();
    }

    @Override
    public void showNative(Context context, String scene, String unitId, View view, AdViewCallback adViewCallback) {

        if (!isNativeReady(scene, unitId))
            return;

        unitId = getUnitId(scene, unitId);

        AdSlot msdkAd = getAd(scene, AdType.NATIVE, unitId);
        msdkAd.showNative(context, view, scene, adViewCallback);
    }

    @Override
    public void loadNative(Context context, String scene, String unitId, AdCallback adCallback) {
        if (!isSdkReady()) {
            AdManager.notifyFailed(adCallback);
            return;
        }

        unitId = getUnitId(scene, unitId);

        if (TextUtils.isEmpty(unitId)) {
            AdManager.notifyFailed(adCallback);
            return;
        }

        AdSlot msdkAd = getAd(scene, AdType.NATIVE, unitId);
        msdkAd.loadNative(context, adCallback);
    }

    @Override
    public void loadBanner(Context context, String scene, String unitId, AdCallback adCallback) {
        if (!isSdkReady()) {
            AdManager.notifyFailed(adCallback);
            return;
        }
        unitId = getUnitId(scene, unitId);

        if (TextUtils.isEmpty(unitId)) {
            AdManager.notifyFailed(adCallback);
            return;
        }

        AdSlot msdkAd = getAd(scene, AdType.BANNER, unitId);
        msdkAd.loadBanner(context, adCallback);
    }

}
