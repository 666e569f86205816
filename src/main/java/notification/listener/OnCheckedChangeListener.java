/*
 * Callback for a list item's checked state changing at a position.
 */
package notification.listener;

import app.lock.LockListItem;

public interface OnCheckedChangeListener {
    void onCheckedChanged(LockListItem item, int position, boolean isChecked);
}
