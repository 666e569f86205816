/*
 * Decides whether to promote notification cleaning and builds its card and exit models under
 * recommend type 3, the key RecommendRegistry uses for this provider. shouldRecommend returns
 * false if the setting is off, if the system is below API level 18, or if NotificationHelper
 * reports the feature already enabled. It returns true only when all three checks pass. The two
 * builders share the icon, title and button text but use different content strings.
 */
package app.recommend.condition2;

import android.content.Context;
import android.os.Build;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.work.recommend.model.CardRecommendModel;
import com.talrobex.clean.lite.work.recommend.model.ExitRecommendModel;

import app.recommend.RecommendConfig;
import app.recommend.api.RecommendProvider;
import app.util.AppContext;
import app.common.log.Logger;
import notification.icon.NotificationHelper;

public class NotificationCleanRecommendCondition implements RecommendProvider {

    @Override
    public boolean shouldRecommend() {
        // 检查手动关闭
        if (!RecommendConfig.isNotificationCleanEnabled()) {
            Logger.log("NotificationCleanRecommendCondition", "notification clean manual closed, not recommend");
            return false;
        }

        // JELLY_BEAN_MR2 is API 18, so devices on API 17 or lower never get this recommendation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logger.log("NotificationCleanRecommendCondition", "system version < 18, not recommend");
            return false;
        }

        if (NotificationHelper.isEnabled()) {
            Logger.log("NotificationCleanRecommendCondition", "NotificationHelper已经开启");
            return false;
        }

        Logger.log("NotificationCleanRecommendCondition", "NotificationHelper开始推荐");
        return true;
    }

    @Override
    public CardRecommendModel createCardModel(int index) {
        CardRecommendModel cardRecommendModel = new CardRecommendModel(1);
        cardRecommendModel.position = index;
        // Kept equal to the registry key 3 that selects this provider.
        cardRecommendModel.recommendType = 3;

        cardRecommendModel.iconRes = R.drawable.icon_toolkit_notify_clean;
        Context context = AppContext.getContext();
        cardRecommendModel.title = context.getString(R.string.notification_clean);
        cardRecommendModel.content = context.getString(R.string.notification_clean_introduction);
        cardRecommendModel.buttonText = context.getString(R.string.now_open);
        return cardRecommendModel;
    }

    @Override
    public ExitRecommendModel createExitModel(int index) {
        // The constructor argument is 2 here and 1 for the card model, as in the other providers.
        ExitRecommendModel exitRecommendModel = new ExitRecommendModel(2);
        exitRecommendModel.position = index;
        exitRecommendModel.recommendType = 3;

        Context context = AppContext.getContext();
        exitRecommendModel.iconRes = R.drawable.icon_toolkit_notify_clean;
        exitRecommendModel.title = context.getString(R.string.notification_clean);
        // The exit model's content uses a different string from the card's introduction text.
        exitRecommendModel.content = context.getString(R.string.notification_clean_cause);
        exitRecommendModel.tip = context.getString(R.string.installed);
        exitRecommendModel.buttonText = context.getString(R.string.now_open);
        return exitRecommendModel;
    }
}
