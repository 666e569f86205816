/*
 * Adds password-entry start and creation-status notices to the lock result callbacks.
 */
package app.lock.callback;

public interface LockStatusCallback extends LockResultCallback {
    public void onInputPwdStart();
    public void onCreateStatusChange(int code);
}
