/*
 * Fingerprint authentication callback that keeps a reference to the application but overrides none
 * of the base callbacks.
 */
package app.monitor;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.talrobex.clean.lite.app.CleanLiteApplication;

public class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {
	public final CleanLiteApplication application;

	public FingerprintCallback(CleanLiteApplication application) {
		this.application = application;
	}
}
