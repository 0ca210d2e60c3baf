/*
 * Click listener for the full-screen ad's close button; it finishes HsFullscreenAd.
 */
package com.fennorix.app.addin.ads;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final HsFullscreenAd activity;
	
	CloseClickListener( HsFullscreenAd act ) {
		activity = act;
	}
	
	@Override
	public final void onClick( View v ) {
		activity.finish();
	}
}
