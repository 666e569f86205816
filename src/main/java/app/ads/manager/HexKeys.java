package app.ads.manager;

/**
 * TradPlus 应用 id、广告单元 id 和各场景 id (TradPlusAdapter, TradPlusAdProvider)
 */
public class HexKeys {
    /**
     * Neutral placeholders: HexValues holds as many values, but their names (valueA to valueW)
     * do not tell which field each belongs to. The stand-in SDK accepts any id.
     */
    public static String tradPlusAppId = "placeholder-tradplus-app";

    public static String insertUnitId = "placeholder-tradplus-insert-unit";
    public static String nativeUnitId = "placeholder-tradplus-native-unit";

    // 插屏场景 id
    public static String insertTrashClearId = "placeholder-insert-trash-clear";
    public static String insertNotificationCleanId = "placeholder-insert-notification-clean";
    public static String insertProfessionalId = "placeholder-insert-professional";
    public static String insertBoostId = "placeholder-insert-boost";
    public static String insertCoolDownId = "placeholder-insert-cool-down";
    public static String insertPowerSaveId = "placeholder-insert-power-save";
    public static String insertBigFileId = "placeholder-insert-big-file";
    public static String insertResidualJunkId = "placeholder-insert-residual-junk";
    public static String insertVideoId = "placeholder-insert-video";
    public static String insertDuplicateFileId = "placeholder-insert-duplicate-file";

    // 原生场景 id
    public static String nativeTrashClearId = "placeholder-native-trash-clear";
    public static String nativeNotificationCleanId = "placeholder-native-notification-clean";
    public static String nativeProfessionalId = "placeholder-native-professional";
    public static String nativeBoostId = "placeholder-native-boost";
    public static String nativeCoolDownId = "placeholder-native-cool-down";
    public static String nativePowerSaveId = "placeholder-native-power-save";
    public static String nativeBigFileId = "placeholder-native-big-file";
    public static String nativeResidualJunkId = "placeholder-native-residual-junk";
    public static String nativeVideoId = "placeholder-native-video";
    public static String nativeDuplicateFileId = "placeholder-native-duplicate-file";
}
