// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the
// members that the add-in calls.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad( int errorCode ) {
	}

	public void onAdLoaded() {
	}
}
