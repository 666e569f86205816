package app.ads.manager;

import ad.config.InterstitialConfig;
import app.monitor.AppEnvironment;
import app.util.SettingsStore;
import app.common.log.Logger;

import java.util.concurrent.TimeUnit;

/**
 * Static show rules. Each check that blocks logs its reason through logShowBlock.
 */
public class AdShowRules {

    /**
     * 全局插屏时间间隔，各个场景通用
     * Returns true if the global time interval between interstitial ads has elapsed.
     * @return true if the interval is satisfied and ads can be shown, false otherwise
     */
    public static boolean isInsertIntervalElapsed() {
        // The interval is in minutes and must be strictly exceeded. With 3, an insert shown
        // exactly 180 s ago still blocks.
        int insertedInterval = SettingsStore.getInsertedInterval();
        long elapsed = System.currentTimeMillis() - SettingsStore.getInsertAdTime();
        Logger.info(AdManager.TAG, new Object[]{"本地插屏时间间隔时长："+ TimeUnit.MINUTES.toSeconds(insertedInterval) +"s 距离上次插屏展示时间已经过去："+ elapsed / 1000L +"s"});
        return elapsed > TimeUnit.MINUTES.toMillis(insertedInterval);
    }

    /**
     * 判断是否处于新用户广告避让时间窗口内
     * @return 如果处于新用户保护时间内，返回 true；否则返回 false
     */
    public static boolean isNewUserWindow() {
        // Window in minutes since install, exclusive. The 10 is handed to SettingsStore. Example:
        // with 10, an app installed 9 minutes ago is inside the window.
        return System.currentTimeMillis() - AppEnvironment.getInstallTime() < TimeUnit.MINUTES.toMillis(SettingsStore.getAdNewUserAvoidTime(10));
    }

    /**
     * 原生广告展示策略总入口：基于本地广告配置与新用户避让规则判断是否允许展示原生广告。
     * @param scene 场景标识
     * @return 可展示时返回 true；命中任一屏蔽条件则返回 false。
     */
    public static boolean isNativeShowable(String scene) {
        InterstitialConfig config = AdConfigStore.loadAdConfig(scene, AdType.NATIVE);
        if (!config.showEnabled) {
            logShowBlock(scene, "adData isShow is false");
            return false;
        }
        if (config.isNewUserAvoiding()) {
            logShowBlock(scene, "新用户屏蔽");
            return false;
        }
        // showInterval is in minutes, measured from this scene's last native show time.
        if (System.currentTimeMillis() - AdConfigStore.getLastAdShowTime2(scene) < TimeUnit.MINUTES.toMillis(config.showInterval)) {
            logShowBlock(scene, "自身广告时间屏蔽");
            return false;
        }
        return true;
    }

    /**
     * Insert广告展示的策略总入口，根据全局插屏间隔、新用户保护期、广告自身策略来最终判断是否显示
     * @param scene 场景值，用于定位自身策略配置的结果
     * @return 可展示时返回true，命中任一拦截条件返回false
     */
    public static boolean isInsertShowable(String scene) {

        // Global rules run before the scene config is loaded. A true result from isWithinShowInterval
        // blocks the show.
        if (isNewUserWindow()) {
            logShowBlock(scene, "insert show fail,全局新用户屏蔽");
            return false;
        }
        if (!isInsertIntervalElapsed()) {
            logShowBlock(scene, "insert show fail,在全局时间展示间隔内");
            return false;
        }
        InterstitialConfig data = AdConfigStore.loadAdConfig(scene, AdType.INSERT);
        if (!data.showEnabled) {
            logShowBlock(scene, "insert show fail,adData is false");
            return false;
        }

        if (data.isNewUserAvoiding()) {
            logShowBlock(scene, "insert show fail, adData avoid new user");
            return false;
        }

        if (data.isWithinShowInterval(scene)) {
            logShowBlock(scene, "insert show fail, 自身时间屏蔽");
            return false;
        }
        return true;
    }

    /**
     * 统一输出带场景值的广告日志。
     */
    public static void logShowBlock(String scene, String message) {
        Logger.info(AdManager.TAG, new Object[]{message + "(scene=" + scene + ")"});
    }
}
