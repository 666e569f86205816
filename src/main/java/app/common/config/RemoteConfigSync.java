/*
 * Pulls server-side configuration in one batched request and stores each part where the rest of
 * the app reads it. syncConfigs skips the work while a cache time in minutes has not passed,
 * builds one UploadModule per config area, hands the whole list to ModuleUploader, and records the
 * request time only when that post reports success. Each module sends an empty JSON body and, in
 * onResponse, checks the response's errno before writing its data payload to a settings or
 * repository class. Two abstract bases carry the shared logic: AdConfigTask stores an ad scene's
 * payload under an AdSceneKeys key, and ResultPageTask stores a result page's content array under
 * a numeric page id. GlobalConfigTask also writes the cache time that the throttle reads on the
 * next call.
 */
package app.common.config;

import androidx.annotation.WorkerThread;

import com.talrobex.clean.lite.work.manager.PermanentNotificationMenuManager;

import app.ads.manager.AdConfigStore;
import app.ads.manager.AdSceneKeys;
import app.clean.scan.ResultItemRepository;
import app.clean.scan.lock.LockNotificationView;
import app.main.function.FunctionOrderManager;
import app.push.settings.PushSettings;
import app.recommend.RecommendConfig;
import app.update.UpdateHelper;
import app.util.RatingHelper;
import app.util.SettingsStore;
import app.util.ThreadUtil;

import app.common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; the throttle's interval and last request time are both read from and written to
 * SettingsStore.
 */
public class RemoteConfigSync {

    /**
     * syncConfigs does network work and is marked as worker-thread only, so it is handed to
     * ThreadUtil.execute rather than run by the caller.
     */
    public static void schedule() {
        ThreadUtil.execute(RemoteConfigSync::syncConfigs);
    }

    /**
     * Static synchronized, so overlapping calls from the thread pool run one after another; if the
     * first one's post succeeded, it stored a fresh request time and the second returns at the
     * throttle check.
     */
    @WorkerThread
    public static synchronized void syncConfigs() {
        // Minutes between syncs, as last saved by GlobalConfigTask from data_cache_time.
        int interval = SettingsStore.getHttpReqCacheTime();
        long lastTime = SettingsStore.getLastHttpReqTime();
        // Example: with an interval of 30 and a last sync 10 minutes ago, 10 min is under 30 min
        // and the method returns. An interval of 0 gives a 0 ms window, so any call made after the
        // stored time goes through.
        if (System.currentTimeMillis() - lastTime < TimeUnit.MINUTES.toMillis(interval)) {
            return;
        }

        // One instance per config area, 37 in all; each reports its own module name and handles
        // its own part of the response.
        List<UploadModule> modules = new ArrayList<>();
        modules.add(new GlobalConfigTask());
        modules.add(new CleanResultPage());
        modules.add(new NotificationResultPage());
        modules.add(new WhatsappCleanResultPage());
        modules.add(new ShoujiJiasuCleanResultPage());
        modules.add(new ShebeijiangwenResultPage());
        modules.add(new GongnenghuanliConfigTask());
        modules.add(new IndexShowControlTask());
        modules.add(new ChaoqiangShengdianResultPage());
        modules.add(new LockTipConfigTask());
        modules.add(new SameFileResultPage());
        modules.add(new UninstallResidualResultPage());
        modules.add(new DawenjianCleanResultPage());
        modules.add(new ShipinCleanResultPage());
        modules.add(new AdChapingNotificationCleanAd());
        modules.add(new AdChapingWhatsappCleanAd());
        modules.add(new ShoujiJiasuChapingAd());
        modules.add(new ShebeijiangwenChapingAd());
        modules.add(new ChaoqiangShengdianChapingAd());
        modules.add(new AdChapingAd());
        modules.add(new BackHomeChapingAd());
        modules.add(new SameFileChapingAd());
        modules.add(new UninstallResidualChapingAd());
        modules.add(new DawenjianCleanChapingAd());
        modules.add(new ShipinCleanChapingAd());
        modules.add(new ShoujiJiasuYuanshengAd());
        modules.add(new AdYuanshengAd());
        modules.add(new AdYuanshengNotificationAd());
        modules.add(new AdYuanshengWhatsappAd());
        modules.add(new ShebeijiangwenYuanshengAd());
        modules.add(new ChaoqiangShengdianYuanshengAd());
        modules.add(new CardRecommendConfigTask());
        modules.add(new UpdateNewConfigTask());
        modules.add(new SameFileYuanshengAd());
        modules.add(new UninstallResidualYuanshengAd());
        modules.add(new DawenjianCleanYuanshengAd());
        modules.add(new ShipinCleanYuanshengAd());
        // The timestamp is written only on success, so a failed post keeps the old time and the
        // next call passes the throttle again rather than waiting out a new interval.
        if (ModuleUploader.getInstance().postModules(modules)) {
            SettingsStore.setLastHttpReqTime(System.currentTimeMillis());
        }
    }

    /**
     * Each AdConfigTask subclass only pairs the module name it reports with the AdSceneKeys key
     * its payload is saved under; a new ad scene needs a subclass like this plus an entry in the
     * list in syncConfigs, or it is not part of this sync.
     */
    public static class ShipinCleanYuanshengAd extends AdConfigTask {
        @Override
        public String getModuleName() {
            return "getShipincleanResultYuansheng";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.nativeVideo;
        }
    }

    public static class ShipinCleanChapingAd extends AdConfigTask {
        @Override
        public String getModuleName() {
            return "getShipincleanResultChaping";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.insertVideo;
        }
    }

    public static class DawenjianCleanChapingAd extends AdConfigTask {
        @Override
        public String getModuleName() {
            return "getDawenjiancleanResultChaping";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.insertBigFile;
        }
    }

    public static class DawenjianCleanYuanshengAd extends AdConfigTask {
        @Override
        public String getModuleName() {
            return "getDawenjiancleanResultYuansheng";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.nativeBigFile;
        }
    }

    /**
     * Each ResultPageTask subclass pairs a module name with a page id; the ids in this file are
     * all different, so no two pages write their content under the same id.
     */
    public static class UninstallResidualResultPage extends ResultPageTask {
        @Override
        public String getModuleName() {
            return "UninstallResidualResultPage";
        }

        @Override
        public int getPageId() {
            return 1014;
        }
    }

    public static class UninstallResidualChapingAd extends AdConfigTask {
        @Override
        public String getModuleName() {
            return "getUninstallResidualChaping";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.insertResidualJunk;
        }
    }

    public static class UninstallResidualYuanshengAd extends AdConfigTask {
        @Override
        public String getModuleName() {
            return "getUninstallResidualYuansheng";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.nativeResidualJunk;
        }
    }

    public static class SameFileChapingAd extends AdConfigTask {

        @Override
        public String getModuleName() {
            return "getSameFileChaping";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.insertDuplicateFile;
        }
    }

    public static class SameFileYuanshengAd extends AdConfigTask {

        @Override
        public String getModuleName() {
            return "getSameFileYuansheng";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.nativeDuplicateFile;
        }
    }

    public static class LockTipConfigTask implements UploadModule {
        @Override
        public JSONObject buildPostData() throws JSONException {
            // The request body is empty; what this module does depends only on the response.
            return new JSONObject();
        }

        @Override
        public boolean onResponse(boolean isOk, JSONObject response) {
            // optInt returns 0 when errno is absent or not numeric, so a response without errno
            // passes this check as a success.
            if (isOk && response != null && response.optInt("errno") == 0) {
                try {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null && data.length() > 0) {
                        // The whole data object is stored as one string, and only when it has at
                        // least one key; an empty or missing data object writes nothing.
                        LockNotificationView.LockNotificationConfig.setConfig(data.toString());
                    }
                } catch (Throwable e) {
                    Logger.error(getModuleName(), e.getMessage());
                }
            }
            // Returns true whether or not anything was stored or an error was logged.
            return true;
        }

        @Override
        public String getModuleName() {
            return "getLockTipControlConfig";
        }
    }

    public static class UpdateNewConfigTask implements UploadModule {
        @Override
        public JSONObject buildPostData() throws JSONException {
            return new JSONObject();
        }

        @Override
        public boolean onResponse(boolean isOk, JSONObject response) {
            if (isOk && response != null && response.optInt("errno") == 0) {
                try {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null && data.length() > 0) {
                        // Only a data object with at least one key reaches saveInfo; errors thrown
                        // while saving are logged under the module name.
                        UpdateHelper.saveInfo(data);
                    }
                } catch (Throwable e) {
                    Logger.error(getModuleName(), e.getMessage());
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return "getUpdateNewConfig";
        }
    }

    public static class CardRecommendConfigTask implements UploadModule {
        @Override
        public JSONObject buildPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResponse(boolean isOk, JSONObject response) {
            // Failed requests, a non-zero errno and an empty data object all end in an early
            // return that still reports true, as the other modules do.
            if (!isOk || response == null || response.optInt("errno") != 0) {
                return true;
            }
            JSONObject data = response.optJSONObject("data");
            if (data == null || data.length() <= 0) {
                return true;
            }
            // optBoolean and optInt fall back to false and 0, so a missing key is passed on to
            // RecommendConfig as false or 0.
            RecommendConfig.setCardRecommendEnabled(data.optBoolean("screen_is_open"));
            RecommendConfig.setExitRecommendEnabled(data.optBoolean("popup_is_open"));
            RecommendConfig.setCyclicInterval((long) data.optInt("interval_time"));
            RecommendConfig.setNewUserAvoidTime(data.optInt("new_user_shield_time"));

            JSONArray array = data.optJSONArray("recommend_sort");
            // The stored list changes only when recommend_sort is an array; an empty array stores
            // an empty list.
            if (array != null) {
                String[] recommendList = new String[array.length()];
                try {
                    for (int i = 0; i < array.length(); i++) {
                        recommendList[i] = array.getString(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.info("RecommendCondition", "server config recommend list " + array.toString());
                RecommendConfig.setRecommendList(recommendList);
            }

            return true;
        }

        @Override
        public String getModuleName() {
            return "getCardRecommend";
        }
    }

    public static class AdYuanshengNotificationAd extends AdConfigTask {

        @Override
        public String getModuleName() {
            return "getAdYuanshengNotification";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.nativeNotificationClean;
        }
    }

    public static class ShoujiJiasuYuanshengAd extends AdConfigTask {
        @Override
        public String getModuleName() {
            return "getShoujiJiasuResultYuansheng";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.nativeBoost;
        }
    }

    public static class AdYuanshengWhatsappAd extends AdConfigTask {

        @Override
        public String getModuleName() {
            return "getAdYuanshengWhatsapp";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.nativeProfessional;
        }
    }

    public static class ChaoqiangShengdianYuanshengAd extends AdConfigTask {
        @Override
        public String getModuleName() {
            return "getChaoqiangshengdianResultYuansheng";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.nativePowerSave;
        }
    }

    public static class ShebeijiangwenYuanshengAd extends AdConfigTask {
        @Override
        public String getModuleName() {
            return "getShebeijiangwenYuansheng";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.nativeCoolDown;
        }
    }

    public static class AdYuanshengAd extends AdConfigTask {

        @Override
        public String getModuleName() {
            return "getAdYuansheng";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.nativeTrashClear;
        }
    }

    public static class ChaoqiangShengdianChapingAd extends AdConfigTask {
        @Override
        public String getModuleName() {
            return "getChaoqiangshengdianResultChaping";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.insertPowerSave;
        }
    }

    public static class ShebeijiangwenChapingAd extends AdConfigTask {
        @Override
        public String getModuleName() {
            return "getShebeijiangwenResultChaping";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.insertCoolDown;
        }
    }

    public static class ShoujiJiasuChapingAd extends AdConfigTask {

        @Override
        public String getModuleName() {
            return "getShoujiJiasuResultChaping";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.insertBoost;
        }
    }

    public static class AdChapingWhatsappCleanAd extends AdConfigTask {

        @Override
        public String getModuleName() {
            return "getAdChapingWhatsappClean";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.insertProfessional;
        }

    }

    public static class AdChapingNotificationCleanAd extends AdConfigTask {

        @Override
        public String getModuleName() {
            return "getAdChapingNotificationClean";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.insertNotificationClean;
        }

    }

    public static class AdChapingAd extends AdConfigTask {

        @Override
        public String getModuleName() {
            return "getAdChaping";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.insertTrashClear;
        }
    }

    public static abstract class AdConfigTask implements UploadModule {
        @Override
        public JSONObject buildPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResponse(boolean ok, JSONObject response) {
            // Same errno rule as the other modules: a response without errno counts as a success.
            if (ok && response != null && response.optInt("errno") == 0) {
                try {
                    JSONObject data = response.optJSONObject("data");
                    // Unlike ResultPageTask, an empty data object is still saved, e.g. {} is
                    // stored as the string "{}"; only a missing or non-object data field is logged
                    // with the scene key instead.
                    if (data != null) {
                        AdConfigStore.saveAdConfig(getConfigKey(), data.toString());
                    } else {
                        Logger.error("AdMgr", "save ad data config is null", getConfigKey());
                    }
                } catch (Throwable e) {
                    Logger.error(this.getClass().getSimpleName(), e);
                }
            }
            return true;
        }

        /**
         * Key under which AdConfigStore keeps this scene's payload; it is also logged when the
         * payload is missing.
         */
        public abstract String getConfigKey();
    }

    public static class BackHomeChapingAd extends AdConfigTask {

        @Override
        public String getModuleName() {
            return "getBackHomePageChapingChaping";
        }

        @Override
        public String getConfigKey() {
            return AdSceneKeys.mainResumeInsert;
        }
    }

    public static class GongnenghuanliConfigTask implements UploadModule {
        @Override
        public JSONObject buildPostData() throws JSONException {
            return new JSONObject();
        }

        @Override
        public boolean onResponse(boolean isOk, JSONObject response) {
            if (isOk && response != null && response.optInt("errno") == 0) {
                JSONObject data = response.optJSONObject("data");
                if (data != null && data.length() > 0) {
                    // Missing keys read as 0 or false, except the two same_file intervals, which
                    // fall back to 5 and 2; these calls have no try/catch around them.
                    PushSettings.setPushInterval((long) data.optInt("interval_time"));
                    PushSettings.setMemoryThreshold(data.optInt("speed_threshold"));
                    PushSettings.setTrashThreshold(data.optInt("clean_garbage_threshold"));
                    PushSettings.setAvoidPush(data.optBoolean("is_avoid_push"));
                    PushSettings.setFloatWindowEnabled(data.optBoolean("suspension_window_status"));
                    PushSettings.setFloatWindowDismissTime(data.optInt("suspension_window_time"));
                    PushSettings.setDuplicatePushInterval(data.optInt("same_file_interval_done", 5));
                    PushSettings.setDuplicateUnusePushInterval(data.optInt("same_file_interval_not", 2));
                    PushSettings.setNoDismissEnabled(data.optBoolean("is_change_system_push"));
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return "pushGongnenghuanli";
        }
    }

    public static class ShebeijiangwenResultPage extends ResultPageTask {
        @Override
        public String getModuleName() {
            return "shebeijiangwenResultPage";
        }

        @Override
        public int getPageId() {
            return 1008;
        }
    }

    public static class ShoujiJiasuCleanResultPage extends ResultPageTask {
        @Override
        public String getModuleName() {
            return "shoujiJiasuCleanResultPage";
        }

        @Override
        public int getPageId() {
            return 1007;
        }
    }

    public static class NotificationResultPage extends ResultPageTask {
        @Override
        public String getModuleName() {
            return "notificationResultPage";
        }

        @Override
        public int getPageId() {
            return 1002;
        }
    }

    public static class SameFileResultPage extends ResultPageTask {
        @Override
        public String getModuleName() {
            return "sameFileResultPage";
        }

        @Override
        public int getPageId() {
            return 1013;
        }
    }

    public static class ShipinCleanResultPage extends ResultPageTask {
        @Override
        public String getModuleName() {
            return "shipincleanResultPage";
        }

        @Override
        public int getPageId() {
            return 1011;
        }
    }

    public static class DawenjianCleanResultPage extends ResultPageTask {
        @Override
        public String getModuleName() {
            return "dawenjiancleanResultPage";
        }

        @Override
        public int getPageId() {
            return 1010;
        }
    }

    public static class ChaoqiangShengdianResultPage extends ResultPageTask {

        @Override
        public JSONObject buildPostData() {
            return new JSONObject();
        }

        @Override
        public String getModuleName() {
            return "chaoqiangshengdianResultPage";
        }

        @Override
        public int getPageId() {
            return 1009;
        }
    }

    public static class WhatsappCleanResultPage extends ResultPageTask {
        @Override
        public String getModuleName() {
            return "whatsappCleanResultPage";
        }

        @Override
        public int getPageId() {
            return 1003;
        }
    }

    public static class IndexShowControlTask implements UploadModule {
        @Override
        public JSONObject buildPostData() throws JSONException {
            return new JSONObject();
        }

        @Override
        public boolean onResponse(boolean isOk, JSONObject response) {
            if (isOk && response != null && response.optInt("errno") == 0) {
                JSONObject data = response.optJSONObject("data");
                if (data != null && data.length() > 0) {
                    Logger.info(getModuleName(), data.toString());
                    // is_open falls back to false, and contents is passed on as null when it is
                    // missing or not an array.
                    FunctionOrderManager.setServerOrderFlag(data.optBoolean("is_open", false));
                    FunctionOrderManager.saveServerOrder(data.optJSONArray("contents"));
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return "getIndexShowControl";
        }
    }

    public static class CleanResultPage extends ResultPageTask {
        @Override
        public String getModuleName() {
            return "cleanResultPage";
        }

        @Override
        public int getPageId() {
            return 1005;
        }
    }

    /**
     * Base for result page modules: saves the serialized data.content array in
     * ResultItemRepository under getPageId().
     */
    public static abstract class ResultPageTask implements UploadModule {
        @Override
        public JSONObject buildPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResponse(boolean ok, JSONObject response) {
            if (ok && response != null && response.optInt("errno") == 0) {
                try {
                    JSONObject data = response.optJSONObject("data");
                    // Nothing is saved unless data has keys and content is a non-empty array; e.g.
                    // {"content":[]} writes nothing.
                    if (data != null && data.length() > 0) {
                        JSONArray array = data.optJSONArray("content");
                        if (array != null && array.length() > 0) {
                            ResultItemRepository.getInstance().saveResultPage(getPageId(), array.toString());
                        }
                    }
                } catch (Throwable e) {
                    Logger.error(getModuleName(), e);
                }
            }
            return true;
        }

        /**
         * Key under which ResultItemRepository keeps this page's content array.
         */
        public abstract int getPageId();
    }

    public static class GlobalConfigTask implements UploadModule {

        @Override
        public JSONObject buildPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResponse(boolean ok, JSONObject response) {
            if (ok && response != null && response.optInt("errno") == 0) {
                try {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null && data.length() > 0) {
                        // data_cache_time feeds the throttle at the top of syncConfigs, so a new
                        // value applies from the next call on.
                        SettingsStore.setHttpReqCacheTime(data.optInt("data_cache_time"));
                        SettingsStore.setInsertedInterval(data.optInt("screen_ad_inteval_time"));
                        SettingsStore.setAdNewUserAvoidTime(data.optInt("new_user_guanggao_pingbi"));
                        RatingHelper.setIntervalDays(data.optInt("comment_interval_days"));
                        SettingsStore.setOutsideDialogIntervalTime(data.optInt("social_popups_interval_times"));
                        // getInt throws when comment_first_interval_days is missing or not
                        // numeric; the outer catch then logs it, so the settings above stay
                        // written while those below, including the bidding flag, are not applied.
                        RatingHelper.setFirstShowDelayDays(data.getInt("comment_first_interval_days"));
                        PushSettings.setPushEnabled(data.optBoolean("push_show", false));
                        SettingsStore.setOutsideDialogEnabled(data.optBoolean("dislog_show", false));
                        PermanentNotificationMenuManager.setCloseNotificationEnabled(data.optBoolean("old_notification_button_show"));
                        PushSettings.setUninstallDialogEnabled(data.optBoolean("uninstall_residual_status", false));

                        JSONArray js = data.optJSONArray("bidding_config");
                        // The flag is cleared before the scan, so it ends true only if this
                        // response lists 1010: [1005, 1010] sets it, while [1005] or a missing
                        // array leaves it false.
                        SettingsStore.setMaxBiddingSdkSource(false);
                        if (js != null) {
                            try {
                                for (int i = 0; i < js.length(); i++) {
                                    int pageId = js.getInt(i);
                                    if (pageId == 1010) {
                                        SettingsStore.setMaxBiddingSdkSource(true);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Throwable e) {
                    Logger.error("getGlobalConfig", e);
                }
            }
            return true;
        }

        @Override
        public String getModuleName() {
            return "getGlobalConfig";
        }
    }
}
