/*
 * A single yes-or-no check that decides whether a recommendation is shown.
 */
package app.recommend.api;

public interface RecommendCondition {
    boolean shouldRecommend();
}
