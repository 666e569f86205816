package app.prefs;

/**
 * Preferences of the background service side (push timing), kept in their own file.
 */
public class ServicePrefs {
    private static final String FILE = "service_prefs";

    public static boolean getBoolean(String key, boolean defValue) {
        return SharedPrefs.getBoolean(key, defValue, FILE);
    }

    public static int getInt(String key, int defValue) {
        return SharedPrefs.getInt(key, defValue, FILE);
    }

    public static long getLong(String key, long defValue) {
        return SharedPrefs.getLong(key, defValue, FILE);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPrefs.putBoolean(key, value, FILE);
    }

    public static void putInt(String key, int value) {
        SharedPrefs.putInt(key, value, FILE);
    }

    public static void putLong(String key, long value) {
        SharedPrefs.putLong(key, value, FILE);
    }
}
