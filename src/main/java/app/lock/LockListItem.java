/*
 * One row in the lock list: either a header row carrying a title, or an app row carrying its
 * AppLockAppInfo and lock state.
 */
package app.lock;

public class LockListItem {
    public boolean header = false;
    public String title;

    public AppLockAppInfo appInfo;
    public boolean locked;

    public LockListItem() {
    }

    public LockListItem(AppLockAppInfo info, boolean locked) {
        this.appInfo = info;
        this.locked = locked;
    }

    public LockListItem(boolean header, String title) {
        this.header = header;
        this.title = title;
    }

}
