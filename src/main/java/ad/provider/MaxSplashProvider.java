/*
 * Ad source that serves interstitial scenes through AdmobOpenAd slots, mapping each scene to its
 * own unit constant from MaxInterstitialUnitIds. Native loads always fail, and no native scene is
 * mapped. Ready checks and shows first require the SDK to be ready, then resolve the unit id and
 * query or show the cached slot.
 */
package ad.provider;

import android.content.Context;
import android.text.TextUtils;

import app.ads.manager.AdManager;
import app.ads.manager.AdManager.AdCallback;
import app.ads.manager.AdSceneKeys;
import app.ads.manager.AdType;
import app.ads.manager.MaxInterstitialUnitIds;
import ads.admob.AdSlot;
import ads.admob.AdmobOpenAd;

/**
 * max 启动页广告源
 */

public class MaxSplashProvider extends BaseAdProvider {

    public MaxSplashProvider() {

        unitIds.put(AdSceneKeys.insertTrashClear, MaxInterstitialUnitIds.trashClearUnit);//垃圾清理
        unitIds.put(AdSceneKeys.insertNotificationClean, MaxInterstitialUnitIds.notificationCleanUnit);//通知管理
        unitIds.put(AdSceneKeys.insertProfessional, MaxInterstitialUnitIds.professionalUnit);//专业清理
        unitIds.put(AdSceneKeys.insertBoost, MaxInterstitialUnitIds.boostUnit);//手机加速
        unitIds.put(AdSceneKeys.insertCoolDown, MaxInterstitialUnitIds.coolDownUnit);//cpu降温
        unitIds.put(AdSceneKeys.insertPowerSave, MaxInterstitialUnitIds.powerSaveUnit);//省电

        unitIds.put(AdSceneKeys.insertBigFile, MaxInterstitialUnitIds.bigFileUnit);//大文件
        unitIds.put(AdSceneKeys.insertResidualJunk, MaxInterstitialUnitIds.residualJunkUnit);//残余垃圾
        unitIds.put(AdSceneKeys.insertVideo, MaxInterstitialUnitIds.videoUnit);//视频压缩
        unitIds.put(AdSceneKeys.insertDuplicateFile, MaxInterstitialUnitIds.duplicateFileUnit);//重复文件
    }

    @Override
    public AdSlot getAd(String scene, AdType type, String unitId) {
        AdSlot adSlot = adCache.get(unitId);
        if (adSlot == null) {
            // The slot is built with the fixed argument 8 and the type of the first request for
            // this unit id.
            adSlot = new AdmobOpenAd(type, unitId, scene, 8);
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
        super.loadInsert(context, scene, unitId, adCallback);
    }

    @Override
    public void loadNative(Context context, String scene, String unitId, AdCallback adCallback) {
        AdManager.notifyFailed(adCallback);
    }

    @Override
    public void showInsert(Context context, String scene, String unitId) {
        // isInsertReady goes through getAd with INSERT, which caches the slot. The lookup below
        // therefore gets that cached slot, and its OPEN_AD argument does not change the slot's
        // type.
        if (!isInsertReady(scene, unitId))
            return;

        String unitIdTemp = getUnitId(scene, unitId);
        // Same choice as getUnitId: the caller's id when it is non-empty, else the scene default.
        AdSlot msdkAd = getAd(scene, AdType.OPEN_AD, TextUtils.isEmpty(unitId) ? unitIdTemp : unitId);

        if (msdkAd.isInsertReady()) {
            msdkAd.showInsert(context, scene);
        }
    }

    @Override
    public String getProviderId() {
        return "1010";
    }

    @Override
    public boolean isInsertReady(String scene, String unitId) {
        // The SDK check here makes showInsert stop when the SDK is not ready, before any slot is
        // created or looked up.
        if (!isSdkReady()) {
            return false;
        }
        return super.isInsertReady(scene, unitId);
    }

}
