/*
 * Fields shared by recommendation models: type, priority and position.
 */
package app.recommend.model;

public abstract class RecommendModelBase {
    public int recommendType;
    public int priority;
    public int position;
}
