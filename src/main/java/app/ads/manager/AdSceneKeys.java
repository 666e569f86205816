/*
 * Holds string keys that name ad placement scenes. There are ten native keys and ten insert keys,
 * one pair per result screen, plus one interstitial key for the main screen's resume. The fields
 * are public static and not final, so any code can reassign them at runtime.
 */
package app.ads.manager;

/**
 * 广告场景 Key
 */
public class AdSceneKeys {
    // Native 10 个
    public static String nativeTrashClear = "AD_SCENE_RESULT_NATIVE_TRASH_CLEAR";
    public static String nativeNotificationClean = "AD_SCENE_RESULT_NATIVE_NOTIFICATION_CLEAN";
    public static String nativeBoost = "AD_SCENE_RESULT_NATIVE_BOOST";
    public static String nativeCoolDown = "AD_SCENE_RESULT_NATIVE_COOL_DOWN";
    public static String nativeProfessional = "AD_SCENE_RESULT_NATIVE_PROFESSIONAL";
    public static String nativePowerSave = "AD_SCENE_RESULT_NATIVE_POWER_SAVE";
    public static String nativeBigFile = "AD_SCENE_RESULT_NATIVE_BIG_FILE";
    public static String nativeVideo = "AD_SCENE_RESULT_NATIVE_VIDEO";
    public static String nativeDuplicateFile = "AD_SCENE_RESULT_NATIVE_DUPLICATE_FILE";
    public static String nativeResidualJunk = "AD_SCENE_RESULT_NATIVE_RESIDUAL_JUNK";

    // Insert 10 个
    public static String insertTrashClear = "AD_SCENE_RESULT_INSERT_TRASH_CLEAR";
    /**
     * Values follow AD_SCENE_RESULT_, then NATIVE or INSERT, then the feature name, so each native
     * key differs from its insert partner only in that middle word.
     */
    public static String insertNotificationClean = "AD_SCENE_RESULT_INSERT_NOTIFICATION_CLEAN";
    public static String insertBoost = "AD_SCENE_RESULT_INSERT_BOOST";
    public static String insertCoolDown = "AD_SCENE_RESULT_INSERT_COOL_DOWN";
    public static String insertProfessional = "AD_SCENE_RESULT_INSERT_PROFESSIONAL";
    public static String insertPowerSave = "AD_SCENE_RESULT_INSERT_POWER_SAVE";
    public static String insertBigFile = "AD_SCENE_RESULT_INSERT_BIG_FILE";
    public static String insertVideo = "AD_SCENE_RESULT_INSERT_VIDEO";
    public static String insertDuplicateFile = "AD_SCENE_RESULT_INSERT_DUPLICATE_FILE";
    public static String insertResidualJunk = "AD_SCENE_RESULT_INSERT_RESIDUAL_JUNK";

    /** 主界面 onResume 插屏 */
    public static String mainResumeInsert = "AD_SCENE_MAIN_RESUME_INSERT";
}
