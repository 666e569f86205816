/*
 * Holds the display data and the selected and enabled flags for one app shortcut entry.
 */
package app.lock;

import android.graphics.drawable.Drawable;

public class AppShortcutInfo {
    public String name;
    public String summary;
    public String packageName;
    public Drawable icon;
    public boolean selected;
    public boolean enabled;
}
