/*
 * Ad listener bound to one named ad slot of AdManager. It shows that slot's cached interstitial as
 * soon as loading finishes, and for the "gameExit" slot it ends the game both when the ad is
 * closed and when it fails to load.
 */
package com.fennorix.app.addin.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

final class AdEventListener extends AdListener {
	final AdManager adManager;
	final String adName;
	
	AdEventListener( AdManager manager, String name ) {
		adManager = manager;
		adName = name;
	}
	
	@Override
	public void onAdClosed() {
		if( adName != null && adName.equals( "gameExit" ) ) {
			adManager.entry.exitGame();
		}
	}
	
	@Override
	public void onAdFailedToLoad( int errorCode ) {
		if( adName != null && adName.equals( "gameExit" ) ) {
			adManager.entry.exitGame();
		}
	}
	
	@Override
	public void onAdLoaded() {
		InterstitialAd interstitial = adManager.loadedAds.get( adName );
		if( interstitial.isLoaded() ) {
			interstitial.show();
		}
	}
}
