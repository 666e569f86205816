/*
 * Builds card and exit models for a given position index.
 */
package app.recommend.api;

import app.recommend.model.RecommendModelBase;

public interface RecommendModelFactory<T extends RecommendModelBase, V extends RecommendModelBase> {
    T createCardModel(int position);
    V createExitModel(int position);
}
