/*
 * Shared base holding the id given at construction and a lastCleanTime value set through
 * setLastCleanTime. The subclass enable checks read that value as minutes.
 */
package app.clean.result.model;

public abstract class BaseCleanItem implements CleanItem {

    public int itemId;
    /**
     * Stays 0 until setLastCleanTime is called, so interval checks then treat any past timestamp
     * as elapsed.
     */
    public long lastCleanTime;

    public BaseCleanItem(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public void setLastCleanTime(long time) {
        lastCleanTime = time;
    }

    @Override
    public int getId() {
        return itemId;
    }

}
