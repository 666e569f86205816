/*
 * Builds a tip entry from a numeric type code. Each known code is paired with a fixed title string
 * resource and icon drawable resource, and the entry is stamped with the given time. Codes 31, 32,
 * 33, 34, 36 and 323 are the only ones recognised.
 */
package app.lock;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class CleanTipInfo {
    public long time;
    public @StringRes
    int titleRes;
    public @DrawableRes
    int iconRes;
    public int type;


    /**
     * Returns null for any other type, so callers must check the result before using it. For a
     * known type, create(33, t) returns an object with type 33 and time t.
     */
    public static CleanTipInfo create(int type, long time) {
        CleanTipInfo cleanTipInfo = null;
        switch (type) {
            case 31:
                cleanTipInfo = new CleanTipInfo();
                cleanTipInfo.titleRes = 2131755089;
                cleanTipInfo.iconRes = 2131165651;
                break;
            case 32:
                cleanTipInfo = new CleanTipInfo();
                cleanTipInfo.titleRes = 2131755087;
                cleanTipInfo.iconRes = 2131165647;
                break;
            case 33:
                cleanTipInfo = new CleanTipInfo();
                cleanTipInfo.titleRes = 2131755092;
                cleanTipInfo.iconRes = 2131165654;
                break;
            case 34:
                cleanTipInfo = new CleanTipInfo();
                cleanTipInfo.titleRes = 2131755086;
                cleanTipInfo.iconRes = 2131165646;
                break;
            case 36:
                cleanTipInfo = new CleanTipInfo();
                cleanTipInfo.titleRes = 2131755090;
                cleanTipInfo.iconRes = 2131165653;
                break;
            case 323:
                cleanTipInfo = new CleanTipInfo();
                cleanTipInfo.titleRes = 2131755085;
                cleanTipInfo.iconRes = 2131165645;
                break;
            default:
                break;
        }

        // time and type are set only here, after the switch, so every known case shares one
        // assignment and nothing is set on the null path.
        if (cleanTipInfo != null) {
            cleanTipInfo.time = time;
            cleanTipInfo.type = type;
        }
        return cleanTipInfo;
    }


    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public long getTime() {
        return time;
    }


}
