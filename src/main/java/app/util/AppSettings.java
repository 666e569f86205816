package app.util;

/**
 * Device-dependent display settings.
 */
public class AppSettings {

    public static boolean isMiui() {
        return DeviceIdUtils.isMiui();
    }

    /**
     * MIUI draws launcher icons without their own margin, so the app pads them there.
     */
    public static boolean isIconPaddingEnabled() {
        return isMiui();
    }
}
