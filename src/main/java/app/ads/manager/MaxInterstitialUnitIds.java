package app.ads.manager;

/**
 * 启动页/开屏广告单元 id，每个插屏场景一个 (MaxSplashProvider)
 */
public class MaxInterstitialUnitIds {
    /**
     * Neutral placeholders, one per insert scene, so each scene keeps its own cached slot.
     */
    public static String trashClearUnit = "placeholder-open-trash-clear";
    public static String notificationCleanUnit = "placeholder-open-notification-clean";
    public static String professionalUnit = "placeholder-open-professional";
    public static String boostUnit = "placeholder-open-boost";
    public static String coolDownUnit = "placeholder-open-cool-down";
    public static String powerSaveUnit = "placeholder-open-power-save";
    public static String bigFileUnit = "placeholder-open-big-file";
    public static String residualJunkUnit = "placeholder-open-residual-junk";
    public static String videoUnit = "placeholder-open-video";
    public static String duplicateFileUnit = "placeholder-open-duplicate-file";
}
