/*
 * Walks through the game under Robolectric and prints each step: the launch, the banner's ad unit,
 * and then either the house ad the start produced, opened in its fullscreen screen, or a note that
 * the interstitial was used instead. It asserts nothing; its results go to standard output.
 */
package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.fennorix.app.addin.ads.HsFullscreenAd;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs GameActivity under Robolectric, its host here, and prints what it shows. Not a
 * test; run it as the README says.
 */
@RunWith( RobolectricTestRunner.class )
public class Start {
	@Test
	public void run() throws Exception {
		GameActivity game = Robolectric.setupActivity( GameActivity.class );
		System.out.println( "GameActivity started; banner ad unit " + ( ( AdView ) game.adManager.getView() ).getAdUnitId() );
		Intent[] ad = new Intent[ 1 ];
		// Waits up to 10 seconds for a started activity; a house ad arrives as one, while an
		// interstitial starts none.
		if( GameActivityTest.await( () -> ( ad[ 0 ] = shadowOf( game ).getNextStartedActivity() ) != null ) ) {
			System.out.println( "game-start house ad: adURL " + ad[ 0 ].getStringExtra( "adURL" ) + ", adPic " + ad[ 0 ].getStringExtra( "adPic" ) );
			HsFullscreenAd screen = Robolectric.buildActivity( HsFullscreenAd.class, ad[ 0 ] ).setup().get();
			// The orientation follows the picture's shape, landscape when it is wider than tall.
			System.out.println( "HsFullscreenAd shown, " + ( screen.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "in landscape" : "in portrait" ) );
		} else {
			System.out.println( "no house ad: the gameStart interstitial was requested" );
		}
	}
}
