package app.recommend.condition;

import java.util.concurrent.TimeUnit;

import app.common.log.Logger;
import app.monitor.AppEnvironment;
import app.recommend.RecommendConfig;
import app.recommend.api.RecommendCondition;
import app.recommend.condition2.RecommendRegistry;

/**
 * Rules shared by card and exit recommendations: none for new users, none within the cyclic
 * interval of the last one, and the server's list must hold a feature whose own check passes.
 */
public class BaseRecommendCondition implements RecommendCondition {

    @Override
    public boolean shouldRecommend() {
        long now = System.currentTimeMillis();
        if (now - AppEnvironment.getInstallTime() < TimeUnit.MINUTES.toMillis(RecommendConfig.getNewUserAvoidTime())) {
            Logger.log("RecommendCondition", "new user, not recommend");
            return false;
        }
        if (now - RecommendConfig.getLastRecommendTime() < TimeUnit.MINUTES.toMillis(RecommendConfig.getCyclicInterval())) {
            Logger.log("RecommendCondition", "within cyclic interval, not recommend");
            return false;
        }
        return findNextIndex() >= 0;
    }

    /**
     * The list position of the next feature to recommend, going round from the one after the last
     * shown; -1 when no listed feature is registered and wants a recommendation.
     */
    public int findNextIndex() {
        String[] list = RecommendConfig.getRecommendList();
        int last = RecommendConfig.getLastRecommendIndex();
        for (int k = 1; k <= list.length; k++) {
            int i = (last + k) % list.length;
            if (RecommendRegistry.isRegisteredType(list[i])
                    && RecommendRegistry.getProvider(Integer.parseInt(list[i])).shouldRecommend()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws when there is no next feature (see findNextIndex).
     */
    public int getNextRecommendType() {
        return Integer.parseInt(RecommendConfig.getRecommendList()[findNextIndex()]);
    }
}
