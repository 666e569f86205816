/*
 * Holds process-wide environment values (language, country and distribution channel) that are
 * filled once when the class loads. It also provides static accessors for install time, consent
 * and onboarding flags kept in the sp_app_file preferences. The static block needs the application
 * instance to exist already. loadCountry and loadChannel catch their own failures and keep the
 * defaults.
 */
package app.monitor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talrobex.clean.lite.app.CleanLiteApplication;

import app.prefs.SharedPrefs;
import app.util.ConsentUtil;

import apk.channel.ChannelReader;

import java.util.Locale;

public class AppEnvironment {
	/**
	 * 获取当前地区
	 */
	public static String country = "";
	public static String language = "";

	public static String channel = "cleanlite";

	static {
		int debugFlag = CleanLiteApplication.instance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
		// Each loader overwrites a static default; when a loader leaves its value unchanged, the
		// default stays.
		loadLanguage();
		loadCountry();
		loadChannel();
	}

	public static void loadChannel() {
		try {
			ChannelReader.ChannelInfo channelInfo = ChannelReader.getChannelInfo(CleanLiteApplication.context());
			if (channelInfo != null) {
				String tmp = channelInfo.getChannel();
				if (tmp != null) {
					// A missing channel record or a null channel keeps the default set above.
					channel = tmp;
				}
			}
		} catch (Throwable e) {

			e.printStackTrace();
		}
	}

	public static void loadCountry() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) CleanLiteApplication.instance()
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				return;
			}
			// Uses the SIM country first, uppercased, and falls back to the device locale's
			// country when that value is empty. If the telephony service is absent or a call
			// throws, country stays empty.
			country = telephonyManager.getSimCountryIso().toUpperCase();
			if (TextUtils.isEmpty(country)) {
				country = Locale.getDefault().getCountry().toUpperCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static long getInstallTime() {
		// Returns 0 when no install time was saved, which makes
		// InterstitialConfig.isNewUserAvoiding false.
		return SharedPrefs.getLong4("sp_app_install_time", 0L, "sp_app_file");
	}

	public static void loadLanguage() {

		language = CleanLiteApplication.instance().getResources().getConfiguration().locale.getLanguage();
		if (TextUtils.isEmpty(language)) {
			language = "en";
		}
	}

	public static boolean isConsentGiven() {
		return ConsentUtil.isConsentGiven();
	}


	public static boolean isAgreementPassed() {
		// Defaults to true, so the agreement counts as passed until false is stored.
		return SharedPrefs.getBoolean4("sp_app_agreement_pass", true, "sp_app_file");
	}

	public static boolean isGuidePassed() {
		// Unlike the agreement flag, the guide defaults to not passed.
		return SharedPrefs.getBoolean4("sp_app_guide_pass", false, "sp_app_file");
	}

	public static void setAgreementPassed(boolean passed) {
		SharedPrefs.putBoolean("sp_app_agreement_pass", passed, "sp_app_file");
	}

	/**
	 * 设置是否已完成引导页
	 *
	 * @param pass true 已完成引导
	 */
	public static void setGuidePassed(boolean pass) {
		SharedPrefs.putBoolean("sp_app_guide_pass", pass, "sp_app_file");
	}

}
