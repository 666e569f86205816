package app.clean.result.model;

/**
 * Contract for items that can be recommended. setLastCleanTime takes an interval in minutes, not a
 * timestamp.
 */
public interface CleanItem {

    /**
     * Returns the item's id
     */
    int getId();

    /**
     * Checks whether the current item is available.
     *
     * @return true if available
     */
    boolean enable();

    /**
     * 检测该功能的key
     * @return key
     */
    String getKey();

    /**
     * 设置推荐间隔（分钟）
     * @param time 间隔分钟数
     */
    void setLastCleanTime(long time);
}
