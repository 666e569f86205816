/*
 * Lazily builds one shared instance that copies the SDK's list of apps for professional cleaning
 * and loads a stored map of language codes already downloaded. The app list is fetched through
 * ProfessionalClearManager, whose reference is released right after the copy. updateLanguage then
 * sets the SDK language option. It falls back to en_WW when the current code is not in the langs
 * resource array, and leaves English and mainland-Chinese system locales alone. Otherwise it
 * applies the target language and starts a background SDK update if that code is not yet recorded.
 */
package app.professional.clear;

import android.content.Context;
import android.text.TextUtils;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.app.CleanLiteApplication;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalApp;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;

import app.prefs.SharedPrefs;
import app.util.LocaleUtil;
import app.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MessengerAppManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    public static volatile MessengerAppManager instance = null;

    public static final List<String> messengerPackages = Arrays.asList(
            "com.whatsapp",
            "com.facebook.orca",
            "jp.naver.line.android",
            "com.kakao.talk",
            "org.telegram.messenger",
            "com.viber.voip"
    );

    private ArrayList<ProfessionalApp> apps = new ArrayList<>();

    /**
     * Linear search over the copied list that returns the first match, or null when nothing
     * matches, including when the SDK gave no apps.
     */
    public ProfessionalApp findApp(String appPkg) {
        for (ProfessionalApp app : apps) {
            if (TextUtils.equals(app.packageName, appPkg)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Any package outside the six known ones yields an empty string rather than null.
     */
    public static String appDisplayName(String pkgName) {
        String appName = "";
        if (TextUtils.equals(pkgName, "com.whatsapp")) {
            appName = "WhatsApp";
        } else if (TextUtils.equals(pkgName, "com.facebook.orca")) {
            appName = "Messenger";
        } else if (TextUtils.equals(pkgName, "jp.naver.line.android")) {
            appName = "Line";
        } else if (TextUtils.equals(pkgName, "com.kakao.talk")) {
            appName = "KaKao Talk";
        } else if (TextUtils.equals(pkgName, "org.telegram.messenger")) {
            appName = "Telegram";
        } else if (TextUtils.equals(pkgName, "com.viber.voip")) {
            appName = "Viber";
        }
        return appName;
    }

    ProfessionalClearManager cleanManager;

    Context context;

    private MessengerAppManager() {
        new HashMap<String, String>();
        init();
    }

    public static MessengerAppManager getInstance() {
        if (instance == null) {
            synchronized (MessengerAppManager.class) {
                if (instance == null) {
                    instance = new MessengerAppManager();
                }
            }
        }

        return instance;
    }

    private void init() {
        // The application object is used as context, so the singleton holds no activity.
        context = CleanLiteApplication.instance();

        // Must be loaded before updateLanguage runs, because hasLanguage reads it and reports
        // false while it is null.
        languages = context.getResources().getStringArray(R.array.langs);

        cleanManager = ProfessionalClearManager.getInstance(context);
        List<ProfessionalApp> originApps = cleanManager.getAppList();
        if (originApps != null && !originApps.isEmpty()) {
            apps.addAll(originApps);
        }
        // Pairs with the getInstance call above; if no other holder remains, the SDK object is
        // destroyed, but the references already added to apps stay in this list.
        cleanManager.release();

        // A null result is tolerated: updateLanguage and downloadLanguage both treat a null map as
        // having no downloaded languages.
        langMap = SharedPrefs.getAll("professional_lang_file");

        updateLanguage();
    }

    String[] languages = null;

    HashMap<String, String> langMap = null;

    public void updateLanguage() {
        final String targetLang = LocaleUtil.getLanguageCode();
        // hasLanguage matches by suffix, so an entry "en_US" accepts target "en_US" and also
        // target "US".
        if (!hasLanguage(targetLang)) {
            LocaleUtil.applyLanguageOptions(context, "en_WW", "en_WW");
            return;
        }
        Locale defaultLocale = Locale.getDefault();
        String systemLang = defaultLocale.getLanguage();
        // English system locales return before anything is applied, so no download is started for
        // them.
        if ("en".equals(systemLang)) {
            return;
        }
        if ("zh".equals(systemLang) && "CN".equals(
                Locale.getDefault().getCountry())) {
            // 中文地区不需要更新语言
            return;
        }
        LocaleUtil.applyLanguageOptions(context, targetLang, "en_WW");
        // A download starts only for a code not yet recorded, so each language is fetched once
        // after it succeeds.
        if (langMap == null || langMap.get(targetLang) == null) {
            downloadLanguage(targetLang);
        }
    }

    private boolean hasLanguage(String targetLang) {
        if (languages == null) {
            return false;
        }
        for (int i = 0; i < languages.length; i++) {
            String language = languages[i];
            if (language != null && language.endsWith(targetLang)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the SDK update on a ThreadUtil worker; only a result of 1 records the code and persists
     * the whole map, so any other result leaves it unrecorded and a later updateLanguage tries
     * again.
     */
    private void downloadLanguage(final String languageCode) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                int result = ClearSDKUtils.getUpdateImpl(context).doUpdate();
                if (result == 1) {
                    if (langMap == null) {
                        langMap = new HashMap<>();
                    }
                    langMap.put(languageCode, languageCode);
                    SharedPrefs.replaceAll("professional_lang_file", langMap);
                }
            }
        });
    }
}
