/*
 * Handler callback for AdManager's request messages. For code 0 it looks up the ad name's unit id
 * in the config properties, creates and caches one InterstitialAd per name with an
 * AdEventListener, then starts a load. Names with no configured unit id are ignored.
 */
package com.fennorix.app.addin.ads;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.InterstitialAd;

final class AdMessageHandler implements Handler.Callback {
	final AdManager adManager;

	AdMessageHandler( AdManager manager ) {
		adManager = manager;
	}

	@Override
	public final boolean handleMessage( Message msg ) {
		switch ( msg.what ) {
		case 0:
			String adName = msg.obj.toString();
			if( adName != null ) {
				String adId = adManager.configProps.getProperty( adName );
				if( adId != null ) {
					InterstitialAd interstitial = adManager.loadedAds.get( adName );
					if( interstitial == null ) {
						interstitial = new InterstitialAd( adManager.entry );
						adManager.loadedAds.put( adName, interstitial );
						interstitial.setAdUnitId( adId );
						interstitial.setAdListener( new AdEventListener( adManager, adName ) );
					}
					interstitial.loadAd( adManager.adRequest );
				}
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

}
