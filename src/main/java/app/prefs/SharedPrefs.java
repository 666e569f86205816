package app.prefs;

import com.talrobex.watchdog.util.SharedPref;

import java.util.HashMap;

/**
 * The app's preference store: SharedPref's typed getters, with the put* names and the file-level
 * calls the app uses. A null file is the default preferences file.
 */
public class SharedPrefs extends SharedPref {

    public static boolean getBoolean4(String key, boolean defValue, String file) {
        return getBoolean(key, defValue, file);
    }

    public static boolean getBoolean5(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static int getInt4(String key, int defValue, String file) {
        return getInt(key, defValue, file);
    }

    public static int getInt5(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static long getLong4(String key, long defValue, String file) {
        return getLong(key, defValue, file);
    }

    public static long getLong5(String key, long defValue) {
        return getLong(key, defValue);
    }

    public static String getString4(String key, String defValue) {
        return getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void putBoolean(String key, boolean value, String file) {
        setBoolean(key, value, file);
    }

    public static void putInt(String key, int value) {
        setInt(key, value);
    }

    public static void putInt(String key, int value, String file) {
        setInt(key, value, file);
    }

    public static void putLong(String key, long value) {
        setLong(key, value);
    }

    public static void putLong(String key, long value, String file) {
        setLong(key, value, file);
    }

    public static void putString(String key, String value) {
        setString(key, value);
    }

    public static void putString(String key, String value, String file) {
        setString(key, value, file);
    }

    /** All entries of a preferences file, as strings. */
    public static HashMap<String, String> getAll(String file) {
        return getMap(file);
    }

    /** Replaces the whole content of a preferences file with the map. */
    public static void replaceAll(String file, HashMap<String, String> map) {
        putMap(file, map);
    }
}
