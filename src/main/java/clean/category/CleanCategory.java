/*
 * Lists the feature entries, each with a numeric id, a title string resource and two drawable
 * resources, and maps a stored id back to its entry through fromId.
 */
package clean.category;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public enum CleanCategory {
    // 垃圾清理
    HOME(1000L, 2131755434, 2131165534, 2131165534, true),
    // 一键加速
    ACCELERATION(1001L, 2131755430, 2131165579, 2131165579, true),

    // 清理垃圾
    CLEAN(1002L, 2131755067, 2131165582, 2131165582, true),
    // 降温神器
    COLD_DOWN(1009L, 2131755431, 2131165585, 2131165585, true),

    //手电筒
    FLASH(1004L, 2131755432, 2131165586, 2131165587, true),
    ;


    /**
     * Linear search over values(). An id with no entry, such as 1003, gives null, so callers must
     * check the result.
     */
    public static CleanCategory fromId(long id) {
        for (CleanCategory category : CleanCategory.values()) {
            if (category.id == id) {
                return category;
            }
        }

        return null;
    }

    @StringRes
    public int titleRes;
    @DrawableRes
    public int iconRes;
    @DrawableRes
    public int bigIconRes;
    /**
     * Ids are distinct across the entries and need not be consecutive (1009 comes before 1004), so
     * look entries up by id and not by ordinal.
     */
    public long id;

    CleanCategory(long id, @StringRes int titleRes, @DrawableRes int iconRes, @DrawableRes int bigIconRes, boolean isEnableOn) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.bigIconRes = bigIconRes;
        this.id = id;
    }

    public void setSelected(boolean selected) {
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    @DrawableRes
    public int getBigIconRes() {
        return bigIconRes;
    }

    public long getId() {
        return id;
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }
}
