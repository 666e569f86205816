/*
 * Maps the device's default locale to a language code and passes it to the cleaning SDK module as
 * options, together with a fallback code and a cloud-query flag. initLanguage sets the flag before
 * applying the options, because applyLanguageOptions reads the static flag at the time it runs.
 */
package app.util;

import android.content.Context;

import com.qihoo.cleandroid.sdk.ClearSDKException;
import com.qihoo.cleandroid.sdk.i.IClearModule;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;

import java.util.Locale;

public class LocaleUtil {
    /**
     * Read by applyLanguageOptions and sent to the module as "1" or "0". initLanguage sets it to
     * true.
     */
    public static boolean useCloudQuery;

    public static void initLanguage(Context context) {
        useCloudQuery = true;
        applyLanguageOptions(context, getLanguageCode(), "en_WW");
    }

    public static void applyLanguageOptions(Context context, String code, String defaultCode) {
        try {
            // If getting the module or setting an option throws ClearSDKException, the error is
            // printed and the remaining options are skipped. Options set before the failure are
            // not undone here.
            IClearModule mgr = ClearSDKUtils.getClearModulel(context);
            mgr.setOption("use_i18i_cloud_query_server", useCloudQuery ? "1" : "0");
            mgr.setOption("lang_locale", code);
            mgr.setOption("lang_locale_default", defaultCode);
        } catch (ClearSDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * The code is chosen by language, and the country matters only for Chinese and Portuguese. Any
     * language not listed falls back to en_WW. For example, zh with HK gives zh_TW, zh with SG
     * gives zh_CN, and fr with CA gives fr_FR.
     */
    public static String getLanguageCode() {
        String code;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if ("zh".equals(language)) {
            if ("TW".equals(country)) {
                code = "zh_TW";
            } else if ("HK".equals(country)) {
                code = "zh_TW";
            } else {
                code = "zh_CN";
            }
        } else if ("en".equals(language)) {
            code = "en_WW";
        } else if ("es".equals(language)) {
            code = "es_ES";
        } else if ("fr".equals(language)) {
            code = "fr_FR";
        } else if ("de".equals(language)) {
            code = "de_DE";
        } else if ("ru".equals(language)) {
            code = "ru_RU";
        } else if ("ko".equals(language)) {
            code = "ko_KR";
        } else if ("ja".equals(language)) {
            code = "ja_JP";
        } else if ("pt".equals(language)) {
            // Locale.getCountry returns an empty string, not null, when no country is set, so that
            // case reaches pt_PT. Only BR gives pt_BR.
            if (country.equals("BR")) {
                code = "pt_BR";
            } else {
                code = "pt_PT";
            }
        } else if ("it".equals(language)) {
            code = "it_IT";
        } else if ("sv".equals(language)) {
            code = "sv_SE";
        } else if ("cs".equals(language)) {
            code = "cs_CZ";
        } else if ("da".equals(language)) {
            code = "da_DK";
        } else if ("nl".equals(language)) {
            code = "nl_NL";
        } else if ("el".equals(language)) {
            code = "el_GR";
        } else if ("hu".equals(language)) {
            code = "hu_HU";
        } else if ("pl".equals(language)) {
            code = "pl_PL";
        } else if ("fi".equals(language)) {
            code = "fi_FI";
        } else if ("no".equals(language)) {
            code = "no_NO";
        } else if ("tr".equals(language)) {
            code = "tr_TR";
        } else if ("vi".equals(language)) {
            code = "vi_VN";
        } else if ("uk".equals(language)) {
            code = "uk_UA";
        } else if ("th".equals(language)) {
            code = "th_TH";
        } else if ("ms".equals(language)) {
            code = "ms_MY";
        } else if ("lt".equals(language)) {
            code = "lt_IT";
        } else if ("hi".equals(language)) {
            code = "hi_IN";
        } else if ("fa".equals(language)) {
            code = "fa_IR";
        } else if ("bg".equals(language)) {
            code = "bg_BG";
        } else if ("ro".equals(language)) {
            code = "ro_RO";
        } else if ("ur".equals(language)) {
            code = "ur";
        } else if ("id".equals(language)) {
            code = "id_ID";
        } else if ("in".equals(language)) {
            code = "id_ID";
        } else if ("ar".equals(language)) {
            code = "ar_ww";
        } else {
            code = "en_WW";
        }
        return code;
    }
}
