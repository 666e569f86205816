/*
 * Ad entry keyed "ad" that always reports itself as enabled and never reads the lastCleanTime
 * interval.
 */
package app.clean.result.item;

import app.clean.result.model.BaseCleanItem;

public class AdItem extends BaseCleanItem {

    public AdItem(int itemId) {
        super(itemId);
    }

    @Override
    public String getKey() {
        return "ad";
    }

    @Override
    public boolean enable() {
        return true;
    }
}
