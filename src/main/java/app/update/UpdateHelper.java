/*
 * Turns a self-update config JSON into an UpdateInfo, keeps it in the static cachedInfo and stores
 * the raw JSON through SettingsStore so getInfo can rebuild it later. saveInfo and getInfo share
 * that cache under the class lock, and getInfo returns clones so callers can edit their copy.
 * shouldUpdate and isUpdateAllowed decide from those fields whether an update prompt applies.
 * jumpToUpdate and getEventName then act on the config's type code, 1001 or 1002.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talrobex.clean.lite.app.CleanLiteApplication;

import app.common.log.Logger;
import app.util.MarketUtils;
import app.util.PackageHelper;
import app.util.SettingsStore;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {
    /**
     * Null until saveInfo or getInfo fills it; getInfo hands out clones so caller edits never
     * reach this shared copy.
     */
    public static UpdateInfo cachedInfo = null;

    /**
     * A missing "update_info" array leaves that field at its default; the config is still cached
     * and stored. Null or empty input changes nothing.
     */
    public static synchronized void saveInfo(JSONObject jsonObject) {
        // Built fresh rather than edited in place, so a key absent from the new JSON resets its
        // field (optBoolean gives false, optInt 0, optString "") instead of keeping the old value.
        UpdateInfo updateInfo = new UpdateInfo();
        if (jsonObject != null && jsonObject.length() > 0) {
            try {
                updateInfo.enable = jsonObject.optBoolean("enable");
                updateInfo.forceUpdate = jsonObject.optBoolean("force_update");
                updateInfo.intervalTime = jsonObject.optInt("interval_time");
                updateInfo.type = jsonObject.optInt("type");
                updateInfo.appVersion = jsonObject.optInt("appver");
                updateInfo.jumpUrl = jsonObject.optString("jumpurl");
                updateInfo.packageName = jsonObject.optString("package_name");
                JSONArray updateInfoArray = jsonObject.optJSONArray("update_info");
                if (updateInfoArray != null) {
                    updateInfo.updateInfo = updateInfoArray.toString();
                }
                cachedInfo = updateInfo;
                // The raw JSON is what survives a restart; getInfo re-parses it when cachedInfo is
                // null.
                SettingsStore.setSelfUpdateConfig(jsonObject.toString());
                Logger.log("UpdateHelper", new Object[]{jsonObject.toString()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Once this runs, cachedInfo is never null again, even when nothing is stored or the stored
     * text fails to parse: an all-default UpdateInfo is cached. Storage is not re-read until
     * saveInfo replaces the cache.
     */
    public static synchronized UpdateInfo getInfo() {
        if (cachedInfo != null) {
            return cachedInfo.clone();
        }
        cachedInfo = new UpdateInfo();
        JSONObject readCachedJson = readCachedJson();
        if (readCachedJson != null) {
            if (readCachedJson.length() > 0) {
                cachedInfo.enable = readCachedJson.optBoolean("enable");
                cachedInfo.forceUpdate = readCachedJson.optBoolean("force_update");
                cachedInfo.intervalTime = readCachedJson.optInt("interval_time");
                cachedInfo.type = readCachedJson.optInt("type");
                cachedInfo.appVersion = readCachedJson.optInt("appver");
                cachedInfo.jumpUrl = readCachedJson.optString("jumpurl");
                cachedInfo.packageName = readCachedJson.optString("package_name");
                JSONArray updateInfoArray = readCachedJson.optJSONArray("update_info");
                if (updateInfoArray != null) {
                    cachedInfo.updateInfo = updateInfoArray.toString();
                }
            }
        }
        return cachedInfo.clone();
    }

    /**
     * Returns null for an empty or missing setting and for text that is not a JSON object,
     * printing the parse error.
     */
    public static JSONObject readCachedJson() {
        String selfUpdateConfig = SettingsStore.getSelfUpdateConfig();
        if (TextUtils.isEmpty(selfUpdateConfig)) {
            return null;
        }
        try {
            return new JSONObject(selfUpdateConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks run in order and the first failing one logs its reason and returns false. A
     * non-forced update also needs intervalTime minutes to have passed since the last prompt; with
     * intervalTime 0 that wait never blocks.
     */
    public static boolean shouldUpdate(UpdateInfo updateInfo) {
        if (updateInfo == null) {
            Logger.log("UpdateHelper", new Object[]{"升级数据为null"});
            return false;
        } else if (!updateInfo.enable) {
            Logger.log("UpdateHelper", new Object[]{"升级提示开关为关"});
            return false;
        } else if (11 >= updateInfo.appVersion) {
            Logger.log("UpdateHelper", new Object[]{"当前版本大于等于云控版本，不升级, 云控版本：" + updateInfo.appVersion});
            return false;
        } else if (TextUtils.isEmpty(updateInfo.updateInfo) || updateInfo.updateInfo.length() <= 2) {
            Logger.log("UpdateHelper", new Object[]{"升级提示为空或者字符数组为空"});
            return false;
        } else if (TextUtils.isEmpty(updateInfo.packageName)) {
            Logger.log("UpdateHelper", new Object[]{"包名为空"});
            return false;
        } else {
            if (!updateInfo.forceUpdate) {
                long lastPopUpdateTime = SettingsStore.getLastPopUpdateTime();
                int i = updateInfo.intervalTime;
                // With intervalTime 60 and the last prompt 30 minutes ago, 1,800,000 ms is less
                // than 3,600,000 ms, so the prompt is suppressed.
                if (System.currentTimeMillis() - lastPopUpdateTime < TimeUnit.MINUTES.toMillis((long) i)) {
                    Logger.log("UpdateHelper", new Object[]{"非强制升级，间隔时间内不弹"});
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * updateInfo must be non-null, since it is dereferenced at once. When shouldMustUpdate is
     * true, only forced configs pass. Type 1001 is always refused, as is the package literal that
     * jumpToUpdate opens for type 1001.
     */
    public static boolean isUpdateAllowed(UpdateInfo updateInfo, boolean shouldMustUpdate) {
        if (shouldMustUpdate && !updateInfo.forceUpdate) {
            return false;
        }
        if (updateInfo.type == 1001) {
            return false;
        }
        return !TextUtils.equals("com.talrobex.clean.lite", updateInfo.packageName);
    }

    public static boolean launchApp(Context context, String pkg) {
        // Returns true only when the package is installed and has a launch intent; otherwise
        // nothing starts.
        if (PackageHelper.isAppInstalled(pkg)) {
            PackageManager packageManager = CleanLiteApplication.instance().getPackageManager();
            Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(pkg);
            if (launchIntentForPackage != null) {
                context.startActivity(launchIntentForPackage);
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the array's elements with newlines and no trailing one; for example ["a","b"] gives
     * "a\nb". If parsing fails, the text built so far is returned, which is "" for invalid input.
     */
    public static String jsonArrayToText(String arrayStr) {
        String text = "";
        try {
            JSONArray jsonArray = new JSONArray(arrayStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (i == jsonArray.length() - 1) {
                    text = text + jsonArray.getString(i);
                } else {
                    text = text + jsonArray.getString(i) + "\n";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Type 1001 opens the market listing for the package literal and 1002 for pkg; any other type
     * does nothing. The source tag is formatted with the default locale, giving for example
     * "from_clean_lite_v11".
     */
    public static void jumpToUpdate(Context context, int i, String pkg) {
        if (i == 1001) {
            MarketUtils.openMarket(context, "com.talrobex.clean.lite", String.format(Locale.getDefault(), "from_self_update_v%d", new Object[]{Integer.valueOf(11)}));
        } else if (i == 1002) {
            if (TextUtils.isEmpty(pkg)) {
                Logger.log("UpdateHelper", new Object[]{"跳转第三方应用包名为空"});
            } else {
                MarketUtils.openMarket(context, pkg, String.format(Locale.getDefault(), "from_clean_lite_v%d", new Object[]{Integer.valueOf(11)}));
            }
        }
    }

    /**
     * Maps 1001 to "update_tips" and 1002 to "jump_new_app"; any other type gives an empty string.
     */
    public static String getEventName(int i) {
        if (i == 1001) {
            return "update_tips";
        }
        return i == 1002 ? "jump_new_app" : "";
    }
}
