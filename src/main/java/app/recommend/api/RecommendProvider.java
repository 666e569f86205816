/*
 * Joins the gate check and both model builders, fixed to the card and exit model types.
 */
package app.recommend.api;

import com.talrobex.clean.lite.work.recommend.model.CardRecommendModel;
import com.talrobex.clean.lite.work.recommend.model.ExitRecommendModel;

public interface RecommendProvider extends RecommendCondition, RecommendModelFactory<CardRecommendModel, ExitRecommendModel> {
}
