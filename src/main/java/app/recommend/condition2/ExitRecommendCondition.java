/*
 * Gate for exit recommendations: it returns false when the exit setting is off, and otherwise uses
 * BaseRecommendCondition's check.
 */
package app.recommend.condition2;

import app.recommend.RecommendConfig;
import app.recommend.condition.BaseRecommendCondition;
import app.common.log.Logger;

public class ExitRecommendCondition extends BaseRecommendCondition {

    @Override
    public boolean shouldRecommend() {
        // 检查退出推荐是否开启
        if (!RecommendConfig.isExitRecommendEnabled()) {
            Logger.log("RecommendCondition", "exit recommend not enable, not recommend");
            return false;
        }
        return super.shouldRecommend();
    }
}
