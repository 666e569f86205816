/*
 * Static helpers that read and write Android SharedPreferences by key, where a null or empty file
 * name means the package's default <package>_preferences file. Calls resolve their file through
 * getSharedPreferences, which opens each file once and caches the instance in sSharedPrefs under
 * that map's lock; only putAllToFile bypasses the cache. Typed numeric getters fall back to
 * parsing a stored string, then to the caller's default, and doubles are kept as strings. Writes
 * go through apply.
 */
package com.talrobex.watchdog.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.AppContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 偏好文件操作工具类
 */
public class SharedPref {

    // 为提高操作效率，主动保存操作过的偏好文件对象
    public static final HashMap<String, SharedPreferences> sSharedPrefs = new HashMap<String, SharedPreferences>();

    /**
     * Overloads without a file argument pass null, which selects the default preferences file.
     */
    public static boolean contains(String key) {
        return contains(key, null);
    }

    public static boolean contains(String key, String file) {
        return sharedPreferences(file).contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue, null);
    }

    public static boolean getBoolean(String key, boolean defValue, String file) {
        // No fallback here: a key holding another type makes getBoolean throw ClassCastException.
        return sharedPreferences(file).getBoolean(key, defValue);
    }

    public static double getDouble(String key, double defValue) {
        return getDouble(key, defValue, null);
    }

    public static double getDouble(String key, double defValue, String file) {
        SharedPreferences sharedPreferences = sharedPreferences(file);
        // The default is stringified too, so a missing key parses back to defValue; e.g.
        // setDouble(k, 2.5) stores "2.5", read here as 2.5, while non-numeric text yields
        // defValue.
        String value = sharedPreferences.getString(key, String.valueOf(defValue));
        double result;
        try {
            result = Double.valueOf(value);
        } catch (Exception e) {
            result = defValue;
        }
        return result;
    }

    public static float getFloat(String key, float defValue) {
        return getFloat(key, defValue, null);
    }

    /**
     * @param key      键名
     * @param defValue 默认值
     * @param file     偏好文件
     */
    public static float getFloat(String key, float defValue, String file) {
        SharedPreferences sharedPreferences = sharedPreferences(file);
        float result;
        try {
            // getFloat throws ClassCastException when the key holds another type; the fallback
            // then parses a stored string, so "1.5" gives 1.5f, while an int, a boolean or
            // unparsable text gives defValue.
            result = sharedPreferences.getFloat(key, defValue);
        } catch (Exception e) {
            try {
                result = Float.valueOf(sharedPreferences.getString(key, null));
            } catch (Exception e1) {
                result = defValue;
            }
        }
        return result;
    }

    public static int getInt(String key, int defValue) {
        return getInt(key, defValue, null);
    }

    /**
     * @param key      键名
     * @param defValue 默认值
     * @param file     偏好文件
     */
    public static int getInt(String key, int defValue, String file) {
        SharedPreferences sharedPreferences = sharedPreferences(file);
        int result;
        try {
            // Same fallback as getFloat: "42" saved as a string returns 42, while a long, a float
            // or text like "4.2" returns defValue because Integer.valueOf rejects it.
            result = sharedPreferences.getInt(key, defValue);
        } catch (Exception e) {
            try {
                result = Integer.valueOf(sharedPreferences.getString(key, null));
            } catch (Exception e1) {
                result = defValue;
            }
        }
        return result;
    }


    /**
     * 获取指定偏好文件key
     *
     * @param sharePrefFile 偏好文件
     */
    public static String[] getKeys(String sharePrefFile) {
        // Keys come out in whatever order getAll's map iterates them, with no sorting; a file with
        // no entries yields an empty array.
        Map<String, ?> map = getSharedPreferences(sharePrefFile).getAll();
        if (map != null) {
            Set<String> keySet = map.keySet();
            if (keySet != null) {
                String[] ss = new String[keySet.size()];
                int s = 0;
                for (String d : keySet)
                    ss[s++] = d;

                return ss;
            }
        }
        return null;
    }

    public static long getLong(String key, long defValue) {
        return getLong(key, defValue, null);
    }

    public static long getLong(String key, long defValue, String file) {
        SharedPreferences sharedPreferences = sharedPreferences(file);
        long result;
        try {
            // Same string fallback, which also lets values written as text by putAllToFile be read
            // back as longs.
            result = sharedPreferences.getLong(key, defValue);
        } catch (Exception e) {
            try {
                result = Long.valueOf(sharedPreferences.getString(key, null));
            } catch (Exception e1) {
                result = defValue;
            }
        }
        return result;
    }

    @NonNull
    public static HashMap<String, String> getMap(String name) {
        try {
            SharedPreferences msp = getSharedPreferences(name);
            // The generic cast is unchecked, so non-string entries such as ints stay in the map
            // and only fail when read as String; on NullPointerException an empty map is returned.
            return (HashMap<String, String>) msp.getAll();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    public static SharedPreferences getSharedPreferences(String file) {
        SharedPreferences sharedPreferences;
        Context context = AppContext.getContext();
        if (!TextUtils.isEmpty(file)) {
            // The lookup and the first open share one lock, so callers racing on the same name
            // still cache a single instance.
            synchronized (sSharedPrefs) {
                sharedPreferences = sSharedPrefs.get(file);
                if (sharedPreferences == null) {
                    sharedPreferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
                    sSharedPrefs.put(file, sharedPreferences);
                }
            }
        } else {
            synchronized (sSharedPrefs) {
                // This is the name the platform's default preferences file uses, so values here
                // are shared with PreferenceManager's default preferences.
                String defaultNamePreference = context.getPackageName() + "_preferences";
                sharedPreferences = sSharedPrefs.get(defaultNamePreference);
                if (sharedPreferences == null) {
                    sharedPreferences = context.getSharedPreferences(defaultNamePreference, Context.MODE_PRIVATE);
                    sSharedPrefs.put(defaultNamePreference, sharedPreferences);
                }
            }
        }
        return sharedPreferences;
    }

    public static String getString(String key) {
        return getString(key, null, null);
    }

    public static String getString(String key, String defValue) {
        return getString(key, defValue, null);
    }

    public static String getString(String key, String defValue, String file) {
        // A key holding a non-string value makes getString throw ClassCastException; unlike the
        // numeric getters there is no fallback.
        return sharedPreferences(file).getString(key, defValue);
    }

    /**
     * Picks the editor method by runtime type; Double, any other type and null are skipped, and
     * nothing is applied here, so the caller must apply or commit.
     */
    public static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
    }

    public static void putAllToFile(String name, Map<String, Object> map) {
        SharedPreferences msp = AppContext.getContext()
                .getSharedPreferences(name, Context.MODE_PRIVATE);
        // Every value is stored as its toString text with one apply per entry, so numbers come
        // back only through the string fallbacks in getInt, getLong and getFloat; a null value
        // throws at toString.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            msp.edit().putString(entry.getKey(), entry.getValue().toString()).apply();
        }
    }

    public static void putMap(String name, HashMap<String, String> map) {
        SharedPreferences msp = getSharedPreferences(name);
        SharedPreferences.Editor editor = msp.edit();
        // Clearing first leaves the file holding exactly the map's pairs; each following put is
        // applied on its own through the same editor.
        editor.clear().apply();
        for (String key : map.keySet()) {
            editor.putString(key, map.get(key)).apply();
        }

    }

    /**
     * 移除偏好中的数据
     *
     * @param key 键名
     */
    public static void removeKey(String key) {
        removeKey(key, null);
    }

    /**
     * 移除偏好中的数据
     *
     * @param key  键名
     * @param file 偏好文件
     */
    public static void removeKey(String key, String file) {
        SharedPreferences.Editor editor = sharedPreferences(file).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 移除偏好中的数据
     *
     * @param keys 键名
     */
    public static void removeKeys(String[] keys) {
        removeKeys(keys, null);
    }

    /**
     * 移除偏好中的数据
     *
     * @param keys 键名
     * @param file 偏好文件
     */
    public static void removeKeys(String[] keys, String file) {
        SharedPreferences.Editor editor = sharedPreferences(file).edit();
        // All removals share one editor and one apply, so they land together; keys not present are
        // ignored.
        for (String key : keys)
            editor.remove(key);

        editor.apply();
    }

    /**
     * 写入偏好数据
     *
     * @param key   键名
     * @param value 键值
     */
    public static void setBoolean(String key, boolean value) {
        setBoolean(key, value, null);
    }

    /**
     * 写入偏好数据
     *
     * @param key   键名
     * @param value 键值
     * @param file  偏好文件
     */
    public static void setBoolean(String key, boolean value, String file) {
        SharedPreferences.Editor editor = sharedPreferences(file).edit();
        editor.putBoolean(key, value);
        // apply updates memory at once and writes to disk in the background, so an immediate get
        // already sees the new value.
        editor.apply();
    }

    public static void setDouble(String key, double value) {
        setDouble(key, value, null);
    }

    public static void setDouble(String key, double value, String file) {
        SharedPreferences.Editor editor = sharedPreferences(file).edit();
        // Stored as text because SharedPreferences has no double type; getDouble parses it back.
        editor.putString(key, String.valueOf(value));
        editor.apply();
    }

    /**
     * 写入偏好数据
     *
     * @param key   键名
     * @param value 键值
     */
    public static void setFloat(String key, float value) {
        setFloat(key, value, null);
    }

    /**
     * 写入偏好数据
     *
     * @param key   键名
     * @param value 键值
     * @param file  偏好文件
     */
    public static void setFloat(String key, float value, String file) {
        SharedPreferences.Editor editor = sharedPreferences(file).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * 写入偏好数据
     *
     * @param key   键名
     * @param value 键值
     */
    public static void setInt(String key, int value) {
        setInt(key, value, null);
    }

    /**
     * 写入偏好数据
     *
     * @param key   键名
     * @param value 键值
     * @param file  偏好文件
     */
    public static void setInt(String key, int value, String file) {
        SharedPreferences.Editor editor = sharedPreferences(file).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 写入偏好数据
     *
     * @param key   键名
     * @param value 键值
     */
    public static void setLong(String key, long value) {
        setLong(key, value, null);
    }

    /**
     * 写入偏好数据
     *
     * @param key   键名
     * @param value 键值
     * @param file  偏好文件
     */
    public static void setLong(String key, long value, String file) {
        SharedPreferences.Editor editor = sharedPreferences(file).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 写入偏好数据
     *
     * @param key   键名
     * @param value 键值
     */
    public static void setString(String key, String value) {
        setString(key, value, null);
    }

    /**
     * 写入偏好数据
     *
     * @param key   键名
     * @param value 键值
     * @param file  偏好文件
     */
    public static void setString(String key, String value, String file) {
        SharedPreferences.Editor editor = sharedPreferences(file).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 写入键值对（{key, value}）<br>
     * <br>
     * Note:<br>
     * 仅支持简单的类型
     *
     * @param values 键值对
     */
    public static void setValues(ContentValues values) {
        setValues(values, null);
    }

    /**
     * 写入键值对（{key, value}）<br>
     * <br>
     * Note:<br>
     * 仅支持简单的类型
     *
     * @param values 键值对
     * @param file   偏好文件
     */
    public static void setValues(ContentValues values, String file) {
        SharedPreferences.Editor editor = sharedPreferences(file).edit();
        // Entries with null values are skipped rather than removing the key, and types put does
        // not handle, such as Double or byte[], are dropped; everything lands in one apply.
        for (Map.Entry<String, Object> item : values.valueSet()) {
            String key = item.getKey();
            Object value = item.getValue();
            if (value == null)
                continue;

            put(editor, key, value);
        }

        editor.apply();
    }

    /**
     * 获取偏好文件操作对象
     */
    public static SharedPreferences sharedPreferences(String file) {
        // Delegates to getSharedPreferences, sharing its cache and empty-name rule.
        return getSharedPreferences(file);
    }
}
