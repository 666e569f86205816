/*
 * Reports the outcome of a lock password check: success, failure with a code and optional package,
 * or fingerprint disabled.
 */
package app.lock.callback;

import androidx.annotation.Nullable;

public interface LockResultCallback {
    /**
     * 锁密码验证成功
     */
    void onSuccess(int verifyLockType, int usedType);

    /**
     * 锁密码验证失败
     */
    void onFailure(int verifyLockType, int code, @Nullable final String pkg);

    /**
     * 当指纹被禁用
     */
    void onFingerprintForbidden(int verifyLockType, CharSequence errString);
}
