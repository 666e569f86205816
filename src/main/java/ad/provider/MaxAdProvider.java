/*
 * Ad source that maps each interstitial and native scene to its own unit constant and serves all
 * of them through AdmobMultiAd slots built with the style given at construction. Its load
 * overrides add a unit id check and then delegate to the base flow. The base flow repeats the SDK
 * and unit id checks and then loads the slot.
 */
package ad.provider;

import android.content.Context;
import android.text.TextUtils;

import app.ads.manager.AdManager;
import app.ads.manager.AdManager.AdCallback;
import app.ads.manager.AdSceneKeys;
import app.ads.manager.AdType;
import app.ads.manager.AdUnitPaths;
import ads.admob.AdSlot;
import ads.admob.AdmobMultiAd;

/**
 * max 的普通广告源
 */
public class MaxAdProvider extends BaseAdProvider {

    /**
     * Passed unchanged to every AdmobMultiAd this provider creates. Changing it later affects only
     * slots not yet cached.
     */
    public int style;

    public MaxAdProvider(int style) {
        this.style = style;

        // Each interstitial and native scene gets its own unit constant from AdUnitPaths.
        unitIds.put(AdSceneKeys.insertTrashClear, AdUnitPaths.cp01Unit);//垃圾清理
        unitIds.put(AdSceneKeys.insertNotificationClean, AdUnitPaths.cp03Unit);//通知管理
        unitIds.put(AdSceneKeys.insertProfessional, AdUnitPaths.cp05Unit);//专业清理
        unitIds.put(AdSceneKeys.insertBoost, AdUnitPaths.cp02Unit);//手机加速
        unitIds.put(AdSceneKeys.insertCoolDown, AdUnitPaths.cp04Unit);//cpu降温
        unitIds.put(AdSceneKeys.insertPowerSave, AdUnitPaths.cp06Unit);//省电

        unitIds.put(AdSceneKeys.insertBigFile, AdUnitPaths.cp08Unit);//大文件
        unitIds.put(AdSceneKeys.insertResidualJunk, AdUnitPaths.cp11Unit);//残余垃圾
        unitIds.put(AdSceneKeys.insertVideo, AdUnitPaths.cp09Unit);//视频压缩
        unitIds.put(AdSceneKeys.insertDuplicateFile, AdUnitPaths.cp10Unit);//重复文件

        unitIds.put(AdSceneKeys.nativeTrashClear, AdUnitPaths.ys01Unit);//垃圾清理
        unitIds.put(AdSceneKeys.nativeNotificationClean, AdUnitPaths.ys03Unit);//通知管理
        unitIds.put(AdSceneKeys.nativeProfessional, AdUnitPaths.ys05Unit);//专业清理
        unitIds.put(AdSceneKeys.nativeBoost, AdUnitPaths.ys02Unit);//手机加速
        unitIds.put(AdSceneKeys.nativeCoolDown, AdUnitPaths.ys04Unit);//cpu降温
        unitIds.put(AdSceneKeys.nativePowerSave, AdUnitPaths.ys06Unit);//省电

        unitIds.put(AdSceneKeys.nativeBigFile, AdUnitPaths.ys07Unit);//大文件
        unitIds.put(AdSceneKeys.nativeResidualJunk, AdUnitPaths.ys10Unit);//残余垃圾
        unitIds.put(AdSceneKeys.nativeVideo, AdUnitPaths.ys08Unit);//视频压缩
        unitIds.put(AdSceneKeys.nativeDuplicateFile, AdUnitPaths.ys09Unit);//重复文件
    }

    @Override
    public AdSlot getAd(String scene, AdType type, String unitId) {
        // The first request for a unit id creates the slot with that request's type and scene.
        // Later requests for the same id get the cached slot unchanged, whatever type or scene
        // they pass.
        AdSlot adSlot = adCache.get(unitId);
        if (adSlot == null) {
            adSlot = new AdmobMultiAd(type, unitId, scene, style);
            adCache.put(unitId, adSlot);
        }
        return adSlot;
    }

    @Override
    public void loadInsert(Context context, String scene, String unitId, AdCallback adCallback) {
        if (!isSdkReady()) {
            AdManager.notifyFailed(adCallback);
            return;
        }
        String unitIdTemp = getUnitId(scene, unitId);

        //初始化结束了 允许unitId为空但是必须配置场景id
        if (TextUtils.isEmpty(TextUtils.isEmpty(unitId) ? unitIdTemp : unitId)) {
            AdManager.notifyFailed(adCallback);
            return;
        }

        // The raw unitId is passed on, not unitIdTemp, and the base method resolves it again.
        super.loadInsert(context, scene, unitId, adCallback);
    }

    @Override
    public void loadNative(Context context, String scene, String unitId, AdCallback adCallback) {
        if (!isSdkReady()) {
            AdManager.notifyFailed(adCallback);
            return;
        }

        String unitIdTemp = getUnitId(scene, unitId);

        //初始化结束了 允许unitId为空但是必须配置场景id
        if (TextUtils.isEmpty(TextUtils.isEmpty(unitId) ? unitIdTemp : unitId)) {
            AdManager.notifyFailed(adCallback);
            return;
        }

        super.loadNative(context, scene, unitId, adCallback);
    }

    @Override
    public String getProviderId() {
        // Same id as the other Max sources, so isSdkReady asks AdManager about the same id for all
        // of them.
        return "1010";
    }

}
