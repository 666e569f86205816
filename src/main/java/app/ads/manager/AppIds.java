package app.ads.manager;

/**
 * MAX 插屏/原生广告单元 id (MaxInterstitialProvider)
 */
public class AppIds {
    /**
     * Neutral placeholders: the hidden values in HexPair/HexEntry/HexValues carry no names that
     * tie them to these fields. The stand-in SDKs accept any id.
     */
    public static String insertUnitId = "placeholder-insert-unit";

    public static String nativeUnitId = "placeholder-native-unit";
}
