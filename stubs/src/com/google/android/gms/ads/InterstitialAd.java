// Stand-in for the Google Mobile Ads SDK's interstitial: loadAd reports it loaded; show shows
// nothing, so the ad reports itself closed at once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd( Context context ) {
	}

	public void setAdUnitId( String id ) {
		adUnitId = id;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdListener( AdListener adListener ) {
		listener = adListener;
	}

	public void loadAd( AdRequest request ) {
		// Reports onAdLoaded synchronously inside loadAd, unlike the SDK, which loads over the
		// network and reports later.
		loaded = true;
		listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		listener.onAdClosed();
	}
}
