package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's store page, with a referrer telling where the visit came from; falls back to the
 * web page where no store app is there.
 */
public class MarketUtils {

    public static void openMarket(Context context, String packageName, String referrer) {
        String query = "id=" + packageName + "&referrer=utm_source%3D" + Uri.encode(referrer);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?" + query))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** This app's own store page, for rating it. */
    public static void openMarket(Context context) {
        openMarket(context, context.getPackageName(), "from_rating");
    }

    /** Rating is offered only where a store app can open this app's page. */
    public static boolean isRatingEnabled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
