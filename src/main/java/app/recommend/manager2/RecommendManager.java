/*
 * Lazily created singleton that runs the exit and card recommendation flows. Each flow asks its
 * condition whether to recommend, takes the next index and type from that condition, and builds
 * the model through RecommendRegistry. It then hands the model to the callback, whose answer
 * becomes the result. Any earlier failure returns false without calling the callback, including an
 * exception from the type lookup and a type with no provider.
 */
package app.recommend.manager2;

import com.talrobex.clean.lite.work.recommend.model.CardRecommendModel;
import com.talrobex.clean.lite.work.recommend.model.ExitRecommendModel;

import app.recommend.api.RecommendCallback;
import app.recommend.condition2.CardRecommendCondition;
import app.recommend.condition2.ExitRecommendCondition;
import app.recommend.condition2.RecommendRegistry;
import app.common.log.Logger;

public class RecommendManager {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile RecommendManager instance;

    public ExitRecommendCondition exitCondition;
    public CardRecommendCondition cardCondition;

    public RecommendManager() {
        exitCondition = new ExitRecommendCondition();
        cardCondition = new CardRecommendCondition();
    }

    public static RecommendManager getInstance() {
        if (instance == null) {
            synchronized (RecommendManager.class) {
                if (instance == null) {
                    instance = new RecommendManager();
                }
            }
        }
        return instance;
    }

    public boolean tryShowExitRecommend(RecommendCallback callback) {
        if (!exitCondition.shouldRecommend()) {
            return false;
        }

        // In this flow, only getNextRecommendType is guarded against exceptions.
        int index = exitCondition.findNextIndex();
        int type;
        try {
            type = exitCondition.getNextRecommendType();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // A type with no registered provider, such as 2, yields null here.
        ExitRecommendModel model = RecommendRegistry.buildExitModel(index, type);
        if (model == null) {
            Logger.log("RecommendCondition", "exitModel is null");
            return false;
        }

        return callback.acceptExitModel(model);
    }

    /**
     * The home screen's card: false when the card condition fails or the next type has no
     * provider; otherwise the callback's own answer.
     */
    public boolean showCardRecommend(RecommendCallback callback) {
        if (!cardCondition.shouldRecommend()) {
            return false;
        }
        CardRecommendModel model;
        try {
            // Both lookups run inside the try, so an exception from either one returns false.
            model = RecommendRegistry.buildCardModel(cardCondition.findNextIndex(), cardCondition.getNextRecommendType());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (model == null) {
            Logger.log("RecommendCondition", "cardModel is null");
            return false;
        }
        return callback.acceptCardModel(model);
    }
}
