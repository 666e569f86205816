/*
 * Native-only ad source: interstitial and banner loads fail at once, while native loads go through
 * the base flow into MaxNativeAd slots. Every native scene maps to SdkIds.nativeUnitId, so those
 * scenes share one cached slot, whose scene is reset on each lookup.
 */
package ad.provider;

import android.content.Context;

import app.ads.manager.AdManager;
import app.ads.manager.AdManager.AdCallback;
import app.ads.manager.AdSceneKeys;
import app.ads.manager.AdType;
import app.ads.manager.SdkIds;
import ads.admob.AdSlot;
import ads.admob.MaxNativeAd;
import app.common.log.Logger;

/**
 * max 纯原生
 */
public class MaxNativeProvider extends BaseAdProvider {

    public MaxNativeProvider() {

        // No interstitial scenes are mapped, so the inherited isInsertReady returns false unless
        // the caller passes a unit id.
        unitIds.put(AdSceneKeys.nativeTrashClear, SdkIds.nativeUnitId);//垃圾清理
        unitIds.put(AdSceneKeys.nativeNotificationClean, SdkIds.nativeUnitId);//通知管理
        unitIds.put(AdSceneKeys.nativeProfessional, SdkIds.nativeUnitId);//专业清理
        unitIds.put(AdSceneKeys.nativeBoost, SdkIds.nativeUnitId);//手机加速
        unitIds.put(AdSceneKeys.nativeCoolDown, SdkIds.nativeUnitId);//cpu降温
        unitIds.put(AdSceneKeys.nativePowerSave, SdkIds.nativeUnitId);//省电

        unitIds.put(AdSceneKeys.nativeBigFile, SdkIds.nativeUnitId);//大文件
        unitIds.put(AdSceneKeys.nativeResidualJunk, SdkIds.nativeUnitId);//残余垃圾
        unitIds.put(AdSceneKeys.nativeVideo, SdkIds.nativeUnitId);//视频压缩
        unitIds.put(AdSceneKeys.nativeDuplicateFile, SdkIds.nativeUnitId);//重复文件
    }

    @Override
    public AdSlot getAd(String scene, AdType type, String unitId) {
        AdSlot adSlot = adCache.get(unitId);
        if (adSlot == null) {
            adSlot = new MaxNativeAd(type, unitId, scene);
            adCache.put(unitId, adSlot);
        } else {
            // The shared slot is retargeted to the latest scene. After a lookup for nativeBoost it
            // holds nativeBoost, even if it was created for nativeTrashClear.
            adSlot.setScene(scene);
        }

        return adSlot;
    }

    @Override
    public void loadInsert(Context context, String scene, String unitId, AdCallback adCallback) {
        Logger.info("AdMgr", "Max 纯原生 不支持 Insert");
        // Calls onFailed directly, guarded against a null callback, instead of going through
        // AdManager.
        if (adCallback != null)
            adCallback.onFailed();
    }

    @Override
    public void loadBanner(Context context, String scene, String unitId, AdCallback adCallback) {
        Logger.info("AdMgr", "Max 纯原生 不支持 Banner");
        if (adCallback != null)
            adCallback.onFailed();
    }

    @Override
    public void loadNative(Context context, String scene, String unitId, AdCallback adCallback) {
        // Logs after failing the callback; the base method then repeats this check.
        if (!isSdkReady()) {
            AdManager.notifyFailed(adCallback);
            Logger.error("AdMgr", "Max sdk not inited");
            return;
        }

        super.loadNative(context, scene, unitId, adCallback);
    }

    @Override
    public String getProviderId() {
        return "1010";
    }

}
