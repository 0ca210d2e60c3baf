/*
 * Click listener on the ad image: it opens the "adURL" extra, with this app's package added as a
 * referrer, in the com.android.vending browser activity as a new task.
 */
package com.fennorix.app.addin.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class StoreClickListener implements View.OnClickListener {
	final HsFullscreenAd activity;
	
	StoreClickListener( HsFullscreenAd act ) {
		activity = act;
	}
	
	@Override
	public final void onClick( View v ) {
		String adUrl = activity.getIntent().getStringExtra( "adURL" );
		// 跳转
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( adUrl + "&referrer=utm_source%3D" + activity.getPackageName() ) );
		intent.setClassName( "com.android.vending", "com.android.vending.AssetBrowserActivity" );
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		activity.startActivity( intent );
	}
}
