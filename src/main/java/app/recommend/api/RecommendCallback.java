/*
 * Callback given to RecommendManager: it receives each built exit or card model, and its boolean
 * answer becomes the manager's result.
 */
package app.recommend.api;

import com.talrobex.clean.lite.work.recommend.model.CardRecommendModel;
import com.talrobex.clean.lite.work.recommend.model.ExitRecommendModel;

public interface RecommendCallback {
    boolean acceptExitModel(ExitRecommendModel exitRecommendModel);
    boolean acceptCardModel(CardRecommendModel cardRecommendModel);
}
