/*
 * Gate for card recommendations: a disabled card setting returns false at once; otherwise
 * BaseRecommendCondition's own check gives the answer.
 */
package app.recommend.condition2;

import app.recommend.RecommendConfig;
import app.recommend.condition.BaseRecommendCondition;
import app.common.log.Logger;

public class CardRecommendCondition extends BaseRecommendCondition {

    @Override
    public boolean shouldRecommend() {
        // 检查卡片推荐是否开启
        if (!RecommendConfig.isCardRecommendEnabled()) {
            Logger.log("RecommendCondition", "card recommend not enable, not recommend");
            return false;
        }
        return super.shouldRecommend();
    }
}
