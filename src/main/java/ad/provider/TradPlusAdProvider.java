/*
 * Ad source on the TradPlus SDK that serves interstitial, native and banner loads through
 * TradPlusAd slots. It keeps two scene maps. The inherited unitIds sends every interstitial scene
 * to HexKeys.insertUnitId and every native scene to HexKeys.nativeUnitId. The static unitIdMap
 * gives each scene its own id, read through getNetworkId. Each load first requires
 * TradPlusSdk.getIsInit() and then runs the base flow, which also checks AdManager readiness under
 * this provider's id.
 */
package ad.provider;

import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.open.TradPlusSdk;

import app.ads.manager.AdManager;
import app.ads.manager.AdManager.AdCallback;
import app.ads.manager.AdSceneKeys;
import app.ads.manager.AdType;
import app.ads.manager.HexKeys;
import ads.admob.AdSlot;
import ads.admob.TradPlusAd;
import app.common.log.Logger;

import java.util.HashMap;

/**
 * TradPlus 上的全屏插屏 普通 插屏
 */

public class TradPlusAdProvider extends BaseAdProvider {

    /**
     * Filled once by the static initializer when the class loads, independent of any instance.
     * This class reads it only in getNetworkId.
     */
    public static HashMap<String, String> unitIdMap = new HashMap<>();

    static {
        // Unlike unitIds, each interstitial and native scene here has a separate HexKeys constant.
        unitIdMap.put(AdSceneKeys.insertTrashClear, HexKeys.insertTrashClearId);//垃圾清理
        unitIdMap.put(AdSceneKeys.insertNotificationClean, HexKeys.insertNotificationCleanId);//通知管理
        unitIdMap.put(AdSceneKeys.insertProfessional, HexKeys.insertProfessionalId);//专业清理
        unitIdMap.put(AdSceneKeys.insertBoost, HexKeys.insertBoostId);//手机加速
        unitIdMap.put(AdSceneKeys.insertCoolDown, HexKeys.insertCoolDownId);//cpu降温
        unitIdMap.put(AdSceneKeys.insertPowerSave, HexKeys.insertPowerSaveId);//省电

        unitIdMap.put(AdSceneKeys.insertBigFile, HexKeys.insertBigFileId);//大文件
        unitIdMap.put(AdSceneKeys.insertResidualJunk, HexKeys.insertResidualJunkId);//残余垃圾
        unitIdMap.put(AdSceneKeys.insertVideo, HexKeys.insertVideoId);//视频压缩
        unitIdMap.put(AdSceneKeys.insertDuplicateFile, HexKeys.insertDuplicateFileId);//重复文件

        unitIdMap.put(AdSceneKeys.nativeTrashClear, HexKeys.nativeTrashClearId);//垃圾清理
        unitIdMap.put(AdSceneKeys.nativeNotificationClean, HexKeys.nativeNotificationCleanId);//通知管理
        unitIdMap.put(AdSceneKeys.nativeProfessional, HexKeys.nativeProfessionalId);//专业清理
        unitIdMap.put(AdSceneKeys.nativeBoost, HexKeys.nativeBoostId);//手机加速
        unitIdMap.put(AdSceneKeys.nativeCoolDown, HexKeys.nativeCoolDownId);//cpu降温
        unitIdMap.put(AdSceneKeys.nativePowerSave, HexKeys.nativePowerSaveId);//省电

        unitIdMap.put(AdSceneKeys.nativeBigFile, HexKeys.nativeBigFileId);//大文件
        unitIdMap.put(AdSceneKeys.nativeResidualJunk, HexKeys.nativeResidualJunkId);//残余垃圾
        unitIdMap.put(AdSceneKeys.nativeVideo, HexKeys.nativeVideoId);//视频压缩
        unitIdMap.put(AdSceneKeys.nativeDuplicateFile, HexKeys.nativeDuplicateFileId);//重复文件
    }

    public TradPlusAdProvider() {

        // All ten interstitial scenes resolve to the same unit id, so they share one cached
        // TradPlusAd slot.
        unitIds.put(AdSceneKeys.insertTrashClear, HexKeys.insertUnitId);//垃圾清理
        unitIds.put(AdSceneKeys.insertNotificationClean, HexKeys.insertUnitId);//通知管理
        unitIds.put(AdSceneKeys.insertProfessional, HexKeys.insertUnitId);//专业清理
        unitIds.put(AdSceneKeys.insertBoost, HexKeys.insertUnitId);//手机加速
        unitIds.put(AdSceneKeys.insertCoolDown, HexKeys.insertUnitId);//cpu降温
        unitIds.put(AdSceneKeys.insertPowerSave, HexKeys.insertUnitId);//省电

        unitIds.put(AdSceneKeys.insertBigFile, HexKeys.insertUnitId);//大文件
        unitIds.put(AdSceneKeys.insertResidualJunk, HexKeys.insertUnitId);//残余垃圾
        unitIds.put(AdSceneKeys.insertVideo, HexKeys.insertUnitId);//视频压缩
        unitIds.put(AdSceneKeys.insertDuplicateFile, HexKeys.insertUnitId);//重复文件

        // All ten native scenes likewise share the single native unit id and its slot.
        unitIds.put(AdSceneKeys.nativeTrashClear, HexKeys.nativeUnitId);//垃圾清理
        unitIds.put(AdSceneKeys.nativeNotificationClean, HexKeys.nativeUnitId);//通知管理
        unitIds.put(AdSceneKeys.nativeProfessional, HexKeys.nativeUnitId);//专业清理
        unitIds.put(AdSceneKeys.nativeBoost, HexKeys.nativeUnitId);//手机加速
        unitIds.put(AdSceneKeys.nativeCoolDown, HexKeys.nativeUnitId);//cpu降温
        unitIds.put(AdSceneKeys.nativePowerSave, HexKeys.nativeUnitId);//省电

        unitIds.put(AdSceneKeys.nativeBigFile, HexKeys.nativeUnitId);//大文件
        unitIds.put(AdSceneKeys.nativeResidualJunk, HexKeys.nativeUnitId);//残余垃圾
        unitIds.put(AdSceneKeys.nativeVideo, HexKeys.nativeUnitId);//视频压缩
        unitIds.put(AdSceneKeys.nativeDuplicateFile, HexKeys.nativeUnitId);//重复文件
    }

    @Override
    public AdSlot getAd(String scene, AdType type, String unitId) {
        // For example, the first load for insertBoost creates the slot with scene insertBoost. A
        // later insertVideo load gets that same slot, with its scene unchanged.
        AdSlot adSlot = adCache.get(unitId);
        if (adSlot == null) {
            adSlot = new TradPlusAd(type, unitId, scene);
            adCache.put(unitId, adSlot);
        }

        return adSlot;
    }

    @Override
    public void loadInsert(Context context, String scene, String unitId, AdCallback adCallback) {

        // A load made before TradPlus has finished initializing fails the callback and logs,
        // without touching the cache.
        if (!TradPlusSdk.getIsInit()) {
            Logger.error("AdMgr", "TradPlus sdk initialize Sdk not finish");
            AdManager.notifyFailed(adCallback);
            return;
        }

        super.loadInsert(context, scene, unitId, adCallback);
    }

    @Override
    public void loadBanner(Context context, String scene, String unitId, AdCallback adCallback) {
        if (!TradPlusSdk.getIsInit()) {
            Logger.error("AdMgr", "TradPlus sdk initialize Sdk not finish");
            AdManager.notifyFailed(adCallback);
            return;
        }
        super.loadBanner(context, scene, unitId, adCallback);

    }

    public static String getNetworkId(String scene) {
        // An empty or null scene yields "". A non-empty scene missing from the map yields null, so
        // callers may get either value.
        if (!TextUtils.isEmpty(scene)) {
            return unitIdMap.get(scene);
        }
        return "";
    }

    @Override
    public String getProviderId() {
        // Differs from the Max providers' id, so isSdkReady asks AdManager about a different id.
        return "1013";
    }

    @Override
    public void loadNative(Context context, String scene, String unitId, AdCallback adCallback) {
        // Same init gate as the other loads. showInsert and showNative have no such gate and rely
        // only on the base ready checks.
        if (!TradPlusSdk.getIsInit()) {
            Logger.error("AdMgr", "TradPlus sdk initialize Sdk not finish");
            AdManager.notifyFailed(adCallback);
            return;
        }

        super.loadNative(context, scene, unitId, adCallback);
    }

}
