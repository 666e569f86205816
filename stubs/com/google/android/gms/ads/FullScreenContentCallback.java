// Stand-in for Google Mobile Ads' FullScreenContentCallback: show and dismiss events of a
// full-screen ad; every method is optional.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
