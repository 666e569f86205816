/*
 * Decides whether to promote the resident notification and builds its card and exit models under
 * recommend type 4, which matches its RecommendRegistry key. shouldRecommend returns false when
 * the setting is off or when PermanentNotificationMenuManager reports the toolbar notification
 * already enabled. Otherwise it returns true. Unlike the other providers, it has no system version
 * check or install check.
 */
package app.recommend.condition2;

import android.content.Context;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.work.manager.PermanentNotificationMenuManager;
import com.talrobex.clean.lite.work.recommend.model.CardRecommendModel;
import com.talrobex.clean.lite.work.recommend.model.ExitRecommendModel;

import app.recommend.RecommendConfig;
import app.recommend.api.RecommendProvider;
import app.util.AppContext;
import app.common.log.Logger;

public class ResidentNotificationRecommendCondition implements RecommendProvider {

    @Override
    public boolean shouldRecommend() {
        // 检查手动关闭
        if (!RecommendConfig.isResidentNotificationEnabled()) {
            Logger.log("ResidentNotificationRecommendCondition", "resident notification manual closed, not recommend");
            return false;
        }

        // If the notification is already enabled there is nothing to offer, so this returns false
        // even when the setting allows it.
        if (PermanentNotificationMenuManager.isToolbarNotificationEnabled()) {
            Logger.log("ResidentNotificationRecommendCondition", "resident notification 已经开启");
            return false;
        }

        Logger.log("ResidentNotificationRecommendCondition", "resident notification 开始推荐");
        return true;
    }

    @Override
    public CardRecommendModel createCardModel(int index) {
        CardRecommendModel cardRecommendModel = new CardRecommendModel(1);
        cardRecommendModel.position = index;
        // Equals the registry key 4.
        cardRecommendModel.recommendType = 4;
        cardRecommendModel.iconRes = R.drawable.icon_toolkit_resident_notify;
        Context context = AppContext.getContext();
        cardRecommendModel.title = context.getString(R.string.resident_notification);
        // The same introduction string is the content of both the card model and the exit model.
        cardRecommendModel.content = context.getString(R.string.permanent_notify_introduction);
        cardRecommendModel.buttonText = context.getString(R.string.now_open);
        return cardRecommendModel;
    }

    @Override
    public ExitRecommendModel createExitModel(int index) {
        ExitRecommendModel exitRecommendModel = new ExitRecommendModel(2);
        exitRecommendModel.position = index;
        exitRecommendModel.recommendType = 4;
        Context context = AppContext.getContext();
        exitRecommendModel.iconRes = R.drawable.icon_toolkit_resident_notify;
        exitRecommendModel.title = context.getString(R.string.resident_notification);
        exitRecommendModel.content = context.getString(R.string.permanent_notify_introduction);
        // The exit model adds a tip line that the card lacks; its constructor gets 2 where the
        // card's gets 1.
        exitRecommendModel.tip = context.getString(R.string.installed);
        exitRecommendModel.buttonText = context.getString(R.string.now_open);
        return exitRecommendModel;
    }
}
