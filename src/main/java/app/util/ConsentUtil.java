package app.util;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

import app.monitor.AppEnvironment;

public class ConsentUtil {

    /** The user has accepted the privacy agreement on the home screen. */
    public static boolean isConsentGiven() {
        return AppEnvironment.isAgreementPassed();
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
