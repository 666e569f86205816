/*
 * Decides whether to promote the app lock feature and builds its card and exit models.
 * shouldRecommend runs its checks in order and stops at the first one that decides.
 * RecommendRegistry stores an instance under type 1, and both builders set recommendType 1, so
 * each model's type matches that key. The builders read their strings from the context that
 * AppContext returns.
 */
package app.recommend.condition2;

import android.content.Context;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.work.recommend.model.CardRecommendModel;
import com.talrobex.clean.lite.work.recommend.model.ExitRecommendModel;
import com.talrobex.superlock.lib.core.data.AppLockContentProvider;

import app.lock.config.LockPrefs;
import app.recommend.RecommendConfig;
import app.recommend.api.RecommendProvider;
import app.util.AppContext;
import app.util.PackageHelper;
import app.common.log.Logger;

public class AppLockRecommendCondition implements RecommendProvider {

    @Override
    public boolean shouldRecommend() {
        // 检查手动关闭
        if (!RecommendConfig.isAppLockEnabled()) {
            Logger.log("AppLockRecommendCondition", "app lock manual closed, not recommend");
            return false;
        }

        // When PackageHelper reports this package, the method returns false before it reads any
        // lock state.
        if (PackageHelper.isAppInstalled("com.talrobex.superlock")) {
            Logger.log("AppLockRecommendCondition", "superlock have installed, not recommend");
            return false;
        }
        // Unfinished password setup returns true here, so the switch status below is read only
        // after setup is done.
        if (!LockPrefs.isPwdInitFinished()) {
            Logger.log("AppLockRecommendCondition", "app lock not init done, recommend");
            return true;
        }

        // Status 1 means no recommendation; any other value falls through to true.
        if (AppLockContentProvider.getSwitchStatus() == 1) {
            Logger.log("AppLockRecommendCondition", "applock 已经开启");
            return false;
        }

        Logger.log("AppLockRecommendCondition", "applock recommend enable");
        return true;
    }

    @Override
    public CardRecommendModel createCardModel(int index) {
        // The constructor argument is 1 here and 2 in the exit builder.
        CardRecommendModel cardRecommendModel = new CardRecommendModel(1);
        cardRecommendModel.position = index;
        cardRecommendModel.recommendType = 1;
        cardRecommendModel.iconRes = R.drawable.icon_toolkit_app_lock;
        Context context = AppContext.getContext();
        cardRecommendModel.title = context.getString(R.string.app_lock);
        cardRecommendModel.content = context.getString(R.string.app_lock_introduce_short_msg);
        cardRecommendModel.buttonText = context.getString(R.string.now_open);
        return cardRecommendModel;
    }

    @Override
    public ExitRecommendModel createExitModel(int index) {
        ExitRecommendModel exitRecommendModel = new ExitRecommendModel(2);
        exitRecommendModel.position = index;
        exitRecommendModel.recommendType = 1;
        Context context = AppContext.getContext();
        exitRecommendModel.iconRes = R.drawable.icon_toolkit_app_lock;
        exitRecommendModel.title = context.getString(R.string.app_lock);
        exitRecommendModel.content = context.getString(R.string.app_lock_high_speed_online);
        // Unlike the card model, the exit model also carries a tip line.
        exitRecommendModel.tip = context.getString(R.string.installed);
        exitRecommendModel.buttonText = context.getString(R.string.now_open);
        return exitRecommendModel;
    }
}
