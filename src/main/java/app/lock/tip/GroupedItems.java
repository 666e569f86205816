/*
 * Pairs a title with a list of items of any type; both references are fixed once constructed.
 */
package app.lock.tip;

import java.util.List;

public class GroupedItems<T> {
    public final String title;
    public final List<T> items;

    public GroupedItems(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

}
