package app.clean.lite.core.work.listener;

/**
 * Click on one row of a list: the row's item and its adapter position.
 */
public interface NotificationClickListener<T> {
    void onItemClick(T obj, int position);
}
