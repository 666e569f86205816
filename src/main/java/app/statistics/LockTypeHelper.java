/*
 * Maps the stored lock password type to a report label: 1 is pattern, 3 fingerprint, every other
 * value number.
 */
package app.statistics;

import app.lock.data.AppLockDataManager;

public class LockTypeHelper {

    public static String getLockType() {
        int pwdType = AppLockDataManager.getInstance().getPwdType();
        switch (pwdType) {
            case 1:
                return "pattern_password";
            case 3:
                return "fingerprint_password";
        }
        return "number_password";
    }
}
