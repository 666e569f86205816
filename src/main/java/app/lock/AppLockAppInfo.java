/*
 * Describes one installed app for the app lock list: its name, icon, package name and lock flag.
 * equals and hashCode use only the package name, so two entries for the same package match in sets
 * and lists whatever their names or icons.
 */
package app.lock;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.util.PinyinHelper;

public class AppLockAppInfo {

    /**
     * name of the application
     */
    public String appName;

    public Drawable icon;

    /**
     * package name of this application
     */
    public String packageName;

    public boolean locked;

    /**
     * Converts the name to pinyin, strips all whitespace and returns the first character if it is
     * an ASCII letter, keeping its case, or "#" otherwise. For example, pinyin " zhi fu" gives
     * "z", and an empty result gives "#" because firstLetter stays 0.
     */
    public String getSectionLetter(String name) {
        PinyinHelper instance = PinyinHelper.getInstance();
        String pinyin = instance.toPinyin(name);
        String replaceBlank = pinyin.replaceAll("\\s", "");

        char firstLetter = 0x00;
        if (replaceBlank != null && replaceBlank.length() > 0) {
            firstLetter = replaceBlank.charAt(0);
        }

        StringBuilder letter = new StringBuilder();
        if ((firstLetter >= 0x41 && firstLetter <= 0x5A)
                || (firstLetter >= 0x61 && firstLetter <= 0x7A)) {
            letter.append(firstLetter);
        } else {
            letter.append('#');
        }

        return letter.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AppLockAppInfo)) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        return TextUtils.equals(packageName, ((AppLockAppInfo) obj).packageName);
    }

    @Override
    public int hashCode() {
        // A null package name hashes like the empty string, which keeps hashCode in step with
        // equals, where TextUtils.equals treats two nulls as equal.
        return (packageName != null ? packageName : "").hashCode();
    }

    @Override
    public String toString() {
        return "AppLockAppInfo{"
                + "appName='" + appName + '\''
                + ", packageName='" + packageName + '\''
                + '}';
    }
}
