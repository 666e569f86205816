package app.lock.lib.core.listener;

/**
 * What LockFloatingManager passes on to the floating lock from outside it, mainly from the
 * invisible fingerprint activity.
 */
public interface FloatingCallback {

    /**
     * A message to show, such as an unrecognised fingerprint; it counts as a wrong entry.
     */
    void showMessage(String message);

    /**
     * Back to the shown state, e.g. after fingerprint has been forbidden.
     */
    void onShow();
}
