package com.talrobex.superlock.lib.core.fingerprint;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.talrobex.superlock.lib.R;

import app.lock.callback.LockResultCallback;
import app.util.AppContext;

/**
 * Passes fingerprint results on as lock results: type 3 (verify) with password type 3
 * (fingerprint). A system error, such as too many attempts, forbids fingerprint for now.
 */
public class FingerprintAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

    private final LockResultCallback mCallback;

    public FingerprintAuthCallback(LockResultCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        mCallback.onSuccess(3, 3);
    }

    @Override
    public void onAuthenticationFailed() {
        mCallback.onFailure(3, 3, AppContext.getContext().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        mCallback.onFingerprintForbidden(errMsgId, errString);
    }
}
