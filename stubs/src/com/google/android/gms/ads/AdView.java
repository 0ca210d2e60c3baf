// Stand-in for the Google Mobile Ads SDK's banner: an empty view that keeps its ad unit id and
// shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private String adUnitId;

	public AdView( Context context ) {
		super( context );
	}

	public void setAdSize( AdSize size ) {
	}

	public void setAdUnitId( String id ) {
		adUnitId = id;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	/**
	 * Does nothing here, unlike the SDK's AdView, which requests and displays a banner.
	 */
	public void loadAd( AdRequest request ) {
	}
}
