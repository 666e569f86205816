package applock.lib.lock.core.manager.fingerprint;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.util.AppContext;

/**
 * The app's fingerprint access, over androidx's FingerprintManagerCompat. At most one
 * authentication runs at a time; its results go to the callback given to startAuth.
 */
public class FingerprintAuthManager {

    private static final FingerprintAuthManager INSTANCE = new FingerprintAuthManager();

    private FingerprintManagerCompat.AuthenticationCallback mCallback;

    private CancellationSignal mCancellationSignal;

    private FingerprintAuthManager() {
    }

    public static FingerprintAuthManager getInstance() {
        return INSTANCE;
    }

    private FingerprintManagerCompat manager() {
        return FingerprintManagerCompat.from(AppContext.getContext());
    }

    /**
     * The device has a fingerprint sensor.
     */
    public boolean isSupported() {
        return manager().isHardwareDetected();
    }

    /**
     * At least one fingerprint is enrolled in the system settings.
     */
    public boolean isEnrolled() {
        return manager().hasEnrolledFingerprints();
    }

    /**
     * A sensor with an enrolled fingerprint, so authentication can run.
     */
    public boolean isAvailable() {
        return isSupported() && isEnrolled();
    }

    /**
     * Ends a running authentication and keeps the callback until startAuth sets the next one.
     */
    public void init(FingerprintManagerCompat.AuthenticationCallback callback) {
        stopAuth();
        mCallback = callback;
    }

    public void startAuth(FingerprintManagerCompat.AuthenticationCallback callback) {
        stopAuth();
        mCallback = callback;
        mCancellationSignal = new CancellationSignal();
        manager().authenticate(null, 0, mCancellationSignal, mCallback, null);
    }

    public void stopAuth() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}
