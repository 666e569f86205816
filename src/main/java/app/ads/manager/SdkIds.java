package app.ads.manager;

/**
 * MAX 纯原生广告单元 id (MaxNativeProvider)
 */
public class SdkIds {
    /**
     * A neutral placeholder, like the ids in AppIds.
     */
    public static String nativeUnitId = "placeholder-max-native-unit";
}
