/*
 * Supplies the package-name sets that decide which apps' notifications are left untouched.
 * getDefaultWhitelist returns a fresh list of core telephony and system-UI packages that is merged
 * into every result. getWhitelist prefers a JSON array of names from
 * NotificationServiceConfigManager and falls back to a built-in set when that yields no names.
 * Both return new collections on each call, so callers may add to them.
 */
package app.notification.listener;

import android.text.TextUtils;

import com.talrobex.clean.lite.work.notification.NotificationServiceConfigManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class PackageWhitelists {

    /**
     * 防打扰默认白名单，总会加入到白名单中
     *
     * @return 默认白名单包名列表
     */
    public static List<String> getDefaultWhitelist() {
        // A new list on each call; isWhitelisted copies it into its own set.
        List<String> list = new ArrayList<>();
        list.add("com.android.phone");
        list.add("com.android.server.telecom");
        list.add("com.android.incallui");
        list.add("android");
        list.add("com.android.systemui");//原生机型通知栏所在应用
        return list;
    }

    /**
     * 兵分两路：
     * 1.配置中有白名单时，使用配置的列表
     * 2.否则使用内置的列表
     * 两种情况都会加上默认白名单
     *
     * @return 白名单包名集合
     */
    public static Set<String> getWhitelist() {
        // Set semantics drop duplicates among the configured, built-in and default names.
        Set<String> packageSet = new HashSet<>();
        // 读取配置的白名单
        String key = NotificationServiceConfigManager.getWhiteList();
        // The config value must be a JSON array of strings, for example ["a.b","c.d"]. A parse
        // error is logged and leaves the set empty, which selects the built-in list.
        if (!TextUtils.isEmpty(key)) {
            try {
                JSONArray array = new JSONArray(key);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String item = (String) array.get(i);
                        packageSet.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A configured list replaces the built-in one entirely; only the defaults are added on
        // top.
        if (!packageSet.isEmpty()) {
            // 1.配置中有白名单
            // 加默认白名单
            packageSet.addAll(getDefaultWhitelist());
            return packageSet;
        }

        // 2.使用内置列表

        // 系统
        packageSet.add("com.android.providers.telephony");
        packageSet.add("com.android.server.telecom");

        // 短信
        packageSet.add("com.android.mms");

        // 谷歌电话
        packageSet.add("com.google.android.dialer");
        packageSet.add("com.google.android.contacts");

        // 闹钟
        packageSet.add("com.google.android.deskclock");
        packageSet.add("com.sec.android.app.clockpackage");
        packageSet.add("com.android.deskclock");

        // 邮件
        packageSet.add("com.android.email");
        packageSet.add("com.google.android.email");

        // 相册
        packageSet.add("com.google.android.apps.photos");

        // 日历
        packageSet.add("com.android.calendar");
        packageSet.add("com.google.android.calendar");

        // 其他
        packageSet.add("com.android.settings");
        packageSet.add("com.android.providers.downloads");


        // QQ、微信等
        packageSet.add("com.tencent.mqq");
        packageSet.add("com.tencent.mobileqq");
        packageSet.add("com.tencent.mm"); // 微信


        // 推特等
        packageSet.add("com.sina.weibo"); // 新浪微博
        packageSet.add("com.twitter.android"); // 推特
        packageSet.add("com.instagram.android"); // Instagram
        packageSet.add("com.snapchat.android"); // SnapChat
        packageSet.add("com.whatsapp"); // WhatsApp
        packageSet.add("com.tencent.qqlite"); // QQ
        packageSet.add("com.tencent.mobileqqi"); // QQ
        packageSet.add("com.tencent.qq.kddi"); // QQ
        packageSet.add("com.facebook.orca"); // Messenger
        packageSet.add("com.facebook.katana"); // Facebook
        packageSet.add("com.pinterest"); // Pinterest
        packageSet.add("com.skype.rover"); // Skype
        packageSet.add("com.skype.raider"); // Skype
        packageSet.add("com.cnn.mobile.android.phone"); // CNN news
        packageSet.add("com.yahoo.mobile.client.android.yahoo"); // Yahoo news
        packageSet.add("com.yahoo.mobile.client.android.mail"); // Yahoo mail
        packageSet.add("com.google.android.gm"); // Gmail
        packageSet.add("com.tencent.pb");

        // 默认白名单
        packageSet.addAll(getDefaultWhitelist());
        return packageSet;
    }
}
