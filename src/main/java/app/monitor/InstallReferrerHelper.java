/*
 * Connects to the Play install referrer service and reports this install's raw referrer through
 * ReportDispatcher. When the referrer has a utm_source value, that value is also reported as the
 * install channel. The connection is ended after every setup response, and any exception while
 * building or connecting is printed rather than thrown.
 */
package app.monitor;

import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import app.statistics.ReportDispatcher;
import app.util.AppContext;

import app.common.log.Logger;

public class InstallReferrerHelper {

	public static void requestInstallReferrer() {
		try {
			InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(AppContext.get()).build();
			referrerClient.startConnection(new InstallReferrerStateListener() {
				@Override
				public void onInstallReferrerSetupFinished(int responseCode) {
					switch (responseCode) {
						case InstallReferrerClient.InstallReferrerResponse.OK:
							ReferrerDetails response = null;
							try {
								// A RemoteException leaves response null, which skips the
								// reporting below.
								response = referrerClient.getInstallReferrer();
							} catch (RemoteException e) {
								e.printStackTrace();
							}

							if (response == null) {
								break;
							}
							//eg. utm_source=xxx&utm_medium=yyy&utm_campaign=zzz
							String installReferrer = response.getInstallReferrer();
							Logger.info("InstallReferrer", "installReferrer =" + installReferrer);
							ReportDispatcher.getInstance().reportEventWithExtraFlag("app_env", "app_new_install_referrer",
									installReferrer, false);
							// The "?" prefix makes Uri parse the referrer as a query string; for
							// utm_source=abc&utm_medium=x the channel is abc.
							String channelCode = Uri.parse("?" + installReferrer).getQueryParameter("utm_source");
							Logger.info("InstallReferrer", "onReceive channel " + channelCode);
							// Without utm_source, only the raw referrer has been reported.
							if (TextUtils.isEmpty(channelCode)) {
								break;
							}
							ReportDispatcher.getInstance().reportEventWithExtraFlag("app_env", "app_new_install_channel",
									channelCode, true);
							break;
						case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
							// API not available on the current Play Store app
							Logger.debug("InstallReferrer", "API not available on the current Play Store app");
							break;
						case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
							// Connection could not be established
							Logger.debug("InstallReferrer", "Connection could not be established");
							break;
					}
					// break leaves only the switch, so every response code, including the early
					// exits, reaches endConnection.
					referrerClient.endConnection();
				}

				@Override
				public void onInstallReferrerServiceDisconnected() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
