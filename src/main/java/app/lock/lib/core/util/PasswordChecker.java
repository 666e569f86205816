package app.lock.lib.core.util;

import android.text.TextUtils;

/**
 * Tells which kind of stored password a string is, in PasswordConverter's formats.
 */
public class PasswordChecker {

    /**
     * Digits only, e.g. "1234".
     */
    public static boolean isNumberPwd(String pwd) {
        return !TextUtils.isEmpty(pwd) && TextUtils.isDigitsOnly(pwd);
    }

    /**
     * At least four cells 1-9, none used twice, e.g. "1235".
     */
    public static boolean isPatternPwd(String pwd) {
        if (pwd == null || pwd.length() < 4) {
            return false;
        }
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if (c < '1' || c > '9' || pwd.indexOf(c) != i) {
                return false;
            }
        }
        return true;
    }
}
