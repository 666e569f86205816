/*
 * Callback reporting whether an operation succeeded or failed.
 */
package notification.listener;

public interface ResultCallback {
    void success();

    void failure();
}
