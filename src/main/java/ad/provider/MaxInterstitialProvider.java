/*
 * Ad source that serves interstitial and native scenes through MaxAdSlot. Every interstitial scene
 * maps to AppIds.insertUnitId and every native scene to AppIds.nativeUnitId. Because slots are
 * cached by unit id, all interstitial scenes share one slot, created with the scene and type of
 * the first request. Interstitial loads also need a live Activity before the base flow runs.
 */
package ad.provider;

import android.app.Activity;
import android.content.Context;

import app.ads.manager.AdManager;
import app.ads.manager.AdManager.AdCallback;
import app.ads.manager.AdSceneKeys;
import app.ads.manager.AdType;
import app.ads.manager.AppIds;
import ads.admob.AdSlot;
import ads.admob.MaxAdSlot;
import app.common.log.Logger;

/**
 * max上的全屏插屏
 */

public class MaxInterstitialProvider extends BaseAdProvider {

    @Override
    public AdSlot getAd(String scene, AdType type, String unitId) {
        // Type and scene matter only when the slot is first created; a cached slot is returned as
        // is.
        AdSlot maxSlot = adCache.get(unitId);

        if (maxSlot == null) {
            maxSlot = new MaxAdSlot(type, unitId, scene);
            adCache.put(unitId, maxSlot);
        }

        return maxSlot;
    }

    public MaxInterstitialProvider() {
        // With every scene mapped to one id, a scene-specific unit can only come from the caller's
        // unitId.
        unitIds.put(AdSceneKeys.insertTrashClear, AppIds.insertUnitId);//垃圾清理
        unitIds.put(AdSceneKeys.insertNotificationClean, AppIds.insertUnitId);//通知管理
        unitIds.put(AdSceneKeys.insertProfessional, AppIds.insertUnitId);//专业清理
        unitIds.put(AdSceneKeys.insertBoost, AppIds.insertUnitId);//手机加速
        unitIds.put(AdSceneKeys.insertCoolDown, AppIds.insertUnitId);//cpu降温
        unitIds.put(AdSceneKeys.insertPowerSave, AppIds.insertUnitId);//省电

        unitIds.put(AdSceneKeys.insertBigFile, AppIds.insertUnitId);//大文件
        unitIds.put(AdSceneKeys.insertResidualJunk, AppIds.insertUnitId);//残余垃圾
        unitIds.put(AdSceneKeys.insertVideo, AppIds.insertUnitId);//视频压缩
        unitIds.put(AdSceneKeys.insertDuplicateFile, AppIds.insertUnitId);//重复文件

        unitIds.put(AdSceneKeys.nativeTrashClear, AppIds.nativeUnitId);//垃圾清理
        unitIds.put(AdSceneKeys.nativeNotificationClean, AppIds.nativeUnitId);//通知管理
        unitIds.put(AdSceneKeys.nativeProfessional, AppIds.nativeUnitId);//专业清理
        unitIds.put(AdSceneKeys.nativeBoost, AppIds.nativeUnitId);//手机加速
        unitIds.put(AdSceneKeys.nativeCoolDown, AppIds.nativeUnitId);//cpu降温
        unitIds.put(AdSceneKeys.nativePowerSave, AppIds.nativeUnitId);//省电

        unitIds.put(AdSceneKeys.nativeBigFile, AppIds.nativeUnitId);//大文件
        unitIds.put(AdSceneKeys.nativeResidualJunk, AppIds.nativeUnitId);//残余垃圾
        unitIds.put(AdSceneKeys.nativeVideo, AppIds.nativeUnitId);//视频压缩
        unitIds.put(AdSceneKeys.nativeDuplicateFile, AppIds.nativeUnitId);//重复文件
    }


    @Override
    public void loadInsert(Context context, String scene, String unitId, AdCallback adCallback) {

        // A load needs an Activity. An application or service context fails the callback and logs
        // the scene.
        if (!(context instanceof Activity)) {
            Logger.error("AdMgr", "Max preload Insert ad context is not activity" + scene);
            AdManager.notifyFailed(adCallback);
            return;
        }

        Activity activity = (Activity) context;

        // A finishing or destroyed Activity also fails the load, so nothing is requested for a
        // screen that is going away.
        if (activity.isFinishing() || activity.isDestroyed()) {
            Logger.error("AdMgr", "Max preload Insert ad activity is destroyed");
            AdManager.notifyFailed(adCallback);
            return;
        }

        // The base method then checks SDK readiness and resolves the unit id.
        super.loadInsert(context, scene, unitId, adCallback);
    }

    @Override
    public String getProviderId() {
        return "1010";
    }

}
