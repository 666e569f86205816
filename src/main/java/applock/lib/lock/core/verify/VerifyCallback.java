package applock.lib.lock.core.verify;

/**
 * A verify screen's closing animation: started when the lock is passed, finished when the screen
 * may leave.
 */
public interface VerifyCallback {

    void onAnimStart();

    void onAnimFinish();
}
