/*
 * Decides when to offer the in-app rating dialog and builds it. buildRatingMessage formats a
 * message for the given junkType and hands it to showRatingDialog, which consults
 * shouldShowRating. A refused attempt bumps the try counter, and a shown dialog records its show
 * time. All of this state lives in SharedPrefs: the first-show delay, the interval, the capped try
 * count, the last show time and the rated flag.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.FeedbackActivity;
import com.talrobex.clean.lite.ui.dialog.RatingDialog;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import java.util.concurrent.TimeUnit;

import app.common.log.Logger;
import app.monitor.AppEnvironment;
import app.prefs.SharedPrefs;
import app.statistics.ReportDispatcher;

public class RatingHelper {

    public static final long defaultIntervalMillis = TimeUnit.DAYS.toMillis(7);

    public static void setFirstShowDelayDays(int i) {
        // Stored in milliseconds, so 3 days becomes 259,200,000.
        SharedPrefs.putLong("KEY_FIRST_SHOW_RATING_TIME", TimeUnit.DAYS.toMillis(i));
    }

    public static void setIntervalDays(int i) {
        SharedPrefs.putLong("KEY_INTERVAL_SHOW_RATING_TIME", TimeUnit.DAYS.toMillis(i));
    }

    static public long getIntervalMillis() {
        return SharedPrefs.getLong5(
                "KEY_INTERVAL_SHOW_RATING_TIME", defaultIntervalMillis);
    }

    static public void incrementTryCount() {
        // Capped at 5: once 5 is stored, further calls leave it unchanged.
        int re = SharedPrefs.getInt5("KEY_TRY_COUNT", 0) + 1;
        final int maxCount = 5;
        if (re <= maxCount) {
            SharedPrefs.putInt("KEY_TRY_COUNT", re);
        }
    }

    static public long getFirstShowDelayMillis() {
        return SharedPrefs.getLong5("KEY_FIRST_SHOW_RATING_TIME", 5L);
    }

    static public int getIntervalShowCount() {
        return SharedPrefs.getInt5("KEY_INTERVAL_SHOW_COUNT", 5);
    }

    public static void openAppMarket(Context activity) {
        // Any exception from opening the market is swallowed.
        try {
                MarketUtils.openMarket(activity);
        } catch (Exception ignore) {

        }
    }

    static public Dialog buildRatingMessage(Activity activity, int junkType, long size) {
        CharSequence title = new SpannableString("");
        String searchValue;
        // 1005 and 1003 format size with formatTrashSize, and 1002 and 1007 print the raw number.
        // The 1008 group takes no value. Any other code leaves the title empty but still tries to
        // show the dialog.
        switch (junkType) {
            case 1005:
                // The font tag colours the inserted value once Html.fromHtml parses the formatted
                // string.
                searchValue = "<font color='#4279F8'>" + FormatUtils.formatTrashSize(size) + "</font>";
                title =
                        Html.fromHtml(String.format(activity.getString(R.string.rating_dialog_msg_1005), searchValue));
                break;
            case 1002:
                searchValue = "<font color='#4279F8'>" + size + "</font>";
                title =
                        Html.fromHtml(String.format(activity.getString(R.string.rating_dialog_msg_1002), searchValue));
                break;
            case 1007:
                searchValue = "<font color='#4279F8'>" + size + "</font>";
                title =
                        Html.fromHtml(String.format(activity.getString(R.string.rating_dialog_msg_1007), searchValue));
                break;

            case 1003:
                searchValue = "<font color='#4279F8'>" + FormatUtils.formatTrashSize(size) + "</font>";
                title =
                        Html.fromHtml(String.format(activity.getString(R.string.rating_dialog_msg_1003), searchValue));
                break;

            case 1008:
            case 1010:
            case 1011:
            case 1013:
            case 1014:
                title = Html.fromHtml(activity.getString(R.string.rating_dialog_msg_1008));
                break;
        }
        return RatingHelper.showRatingDialog(activity, title);
    }

    static public boolean shouldShowRating(Context context) {
        // Gates run in order: the first-show delay since install, MarketUtils.isRatingEnabled, the
        // rated flag, then the interval since the last show. The first gate that fails returns
        // false.
        if (System.currentTimeMillis() - AppEnvironment.getInstallTime() < getFirstShowDelayMillis()) {
            Logger.log("RatingHelper", "第一次弹出时间屏蔽");
            return false;
        }
        long lastShowTime = SharedPrefs.getLong5("KEY_LAST_SHOW_RATING_TIME",
                0);
        long intervalMillis = getIntervalMillis();
        if (!MarketUtils.isRatingEnabled(context)) {
            Logger.log("RatingHelper", "云控不展示");
            return false;
        }
        if (SharedPrefs.getBoolean5("KEY_IS_RATED", false)) {
            // 已经展示过五星好评，不再展示
            Logger.log("RatingHelper", "已经展示过五星好评");
            return false;
        }
        if (System.currentTimeMillis() - lastShowTime < intervalMillis) {
            Logger.log("RatingHelper", "在展示间隔内");
            return false;
        }
        // Counts this attempt on top of the stored ones. With the default threshold of 5, a stored
        // 4 gives 5 and is refused, while the capped 5 gives 6 and passes.
        int count = SharedPrefs.getInt5("KEY_TRY_COUNT", 0) + 1;
        Logger.log("RatingHelper", "第" + count + "次尝试弹出");
        return count > getIntervalShowCount();
    }

    public static Dialog showRatingDialog(final Activity activity, CharSequence title) {
        // A refusal from any gate, not only the count gate, advances the try counter before null
        // is returned.
        if (!shouldShowRating(activity)) {
            RatingHelper.incrementTryCount();
            return null;
        }
        final RatingDialog dialog = new RatingDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(title);
        dialog.setRatingListener(score -> {
            dialog.dismiss();
            // Only a five-star score opens the market and sets KEY_IS_RATED, which makes
            // shouldShowRating refuse every later attempt. Lower scores open the feedback screen.
            if (score == 5) {
                ReportDispatcher.getInstance().reportEventFlag("five_star", "five_star_click", false);
                openAppMarket(activity);
                SharedPrefs.putBoolean("KEY_IS_RATED", true);
            } else {
                ReportDispatcher.getInstance().reportEventFlag("five_star", "five_star_feedback", false);
                FeedbackActivity.start(activity);
            }
        });
        // For a finishing activity the dialog comes back unshown, with no show time recorded and
        // no event reported.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
            SharedPrefs.putLong("KEY_LAST_SHOW_RATING_TIME", System.currentTimeMillis());
            ReportDispatcher.getInstance().reportEventFlag("five_star", "five_star_praise_show", false);
        }
        return dialog;
    }
}
