/*
 * Robolectric test of GameActivity's startup and teardown. Also holds await, the polling helper
 * the other tests share to wait for work that the add-ins finish on their own threads.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith( RobolectricTestRunner.class )
public class GameActivityTest {
	/**
	 * Runs the main looper until done holds, for up to 10 seconds: the add-ins work on threads of
	 * their own and post to it.
	 */
	public static boolean await( BooleanSupplier done ) throws InterruptedException {
		// 500 rounds with a 20 ms sleep make up the 10 seconds; done is checked after each idle,
		// so a condition that already holds returns on the first round without sleeping.
		for( int i = 0; i < 500; i++ ) {
			shadowOf( Looper.getMainLooper() ).idle();
			if( done.getAsBoolean() ) {
				return true;
			}
			Thread.sleep( 20 );
		}
		return false;
	}

	@Test
	public void startShowsBannerAndReleasesAddinsOnDestroy() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity( GameActivity.class ).setup();
		GameActivity game = controller.get();
		// AntiCheat exists because GameActivity enables it, and init has stored the Entry in it.
		assertNotNull( game.antiCheat.entry );
		// The content view's first child is the banner that Entry passed to setContentView.
		AdView banner = ( AdView ) ( ( ViewGroup ) game.findViewById( android.R.id.content ) ).getChildAt( 0 );
		assertEquals( "ca-app-pub-3940256099942544/6300978111", banner.getAdUnitId() );
		controller.destroy();
		// After destroy, the ad add-in hands out no view.
		assertNull( game.adManager.getView() );
	}
}
