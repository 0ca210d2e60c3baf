/*
 * Robolectric tests of AntiCheat. start fakes the game's signing certificate and a single running
 * process before launch, and the tests then poll for the cheat dialog, the signatureValid flag or
 * a process kill. A certificate that matches entry 0 of the asset config sets signatureValid, and
 * a listed cheating process brings up the dialog, whose confirm button ends the game. Other cases
 * check that release stops the background watch, that pause followed by resume leaves one watch
 * thread, that exitOnTamper decides whether a wrong certificate kills the process, and that a
 * malformed config parses to no entries.
 */
package com.fennorix.app.addin.anticheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;

import com.game.GameActivity;
import com.game.GameActivityTest;
import com.game.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith( RobolectricTestRunner.class )
public class AntiCheatTest {
	/** Entry 0 of the config in the assets. */
	static final String CERTIFICATE = "308201e53082014ea00302010202044f9a6b2d300d06092a864886f70d01010505003037";

	ActivityController<GameActivity> controller;

	@After
	public void stop() {
		// exitOnTamper is static and would carry over between tests, so it is switched off after
		// each one.
		AntiCheat.exitOnTamper = false;
		// Destroying the game releases AntiCheat and stops its watch; the check skips games that a
		// test already destroyed.
		if( controller != null && ! controller.get().isDestroyed() ) {
			controller.destroy();
		}
	}

	static void running( String process ) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = process;
		// Replaces the whole process list with this single entry, so a process set by an earlier
		// call no longer counts.
		shadowOf( ( ActivityManager ) RuntimeEnvironment.getApplication().getSystemService( Context.ACTIVITY_SERVICE ) ).setProcesses( List.of( info ) );
	}

	/** Starts the game signed with certificate, with the named process running. */
	GameActivity start( String certificate, String process ) {
		// The signature is set on the package record before the activity is built, so it is in
		// place when AntiCheat starts.
		shadowOf( RuntimeEnvironment.getApplication().getPackageManager() ).getInternalMutablePackageInfo( "com.game" ).signatures = new Signature[] { new Signature( certificate ) };
		running( process );
		controller = Robolectric.buildActivity( GameActivity.class ).setup();
		return controller.get();
	}

	@Test
	public void cheatingProcessShowsDialogWhoseConfirmEndsTheGame() throws Exception {
		GameActivity game = start( CERTIFICATE, "ORG.SBTOOLS.GAMEHACK" );
		assertTrue( GameActivityTest.await( () -> ShadowAlertDialog.getLatestAlertDialog() != null ) );
		// The certificate check and the process check are separate: a valid signature still gets
		// the dialog.
		assertTrue( game.signatureValid );
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( game.getString( R.string.cheat_dialog_title ), shadowOf( dialog ).getTitle() );
		assertEquals( game.getString( R.string.cheat_dialog_message ), shadowOf( dialog ).getMessage() );
		assertEquals( game.getString( R.string.cheat_dialog_confirm ), dialog.getButton( AlertDialog.BUTTON_POSITIVE ).getText() );
		// The dialog cannot be dismissed with back, so confirm is the only way out.
		assertFalse( shadowOf( dialog ).isCancelable() );
		dialog.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		// idle runs anything the click posted before isFinishing is checked.
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( game.isFinishing() );
	}

	@Test
	public void withoutCheatingProcessNoDialogAndReleaseStopsTheWatch() throws Exception {
		GameActivity game = start( CERTIFICATE, "com.other" );
		assertTrue( GameActivityTest.await( () -> game.signatureValid ) );
		// The sleep lets the watch run before it is released.
		Thread.sleep( 300 );
		controller.destroy();
		running( "cn.maocai.gamekiller" );
		// The cheating process appears only after destroy; the 5.5 s wait gives any watch that
		// outlived release time to see it and post the dialog.
		Thread.sleep( 5500 );
		shadowOf( Looper.getMainLooper() ).idle();
		assertNull( ShadowAlertDialog.getLatestAlertDialog() );
	}

	/** The threads now running AntiCheat's watch, this test's and earlier ones'. */
	static Set<Thread> watches() {
		// A thread counts when any of its stack frames belongs to AntiCheat itself; frames of
		// nested classes carry other class names and do not count.
		Set<Thread> watches = new HashSet<>();
		Thread.getAllStackTraces().forEach( ( thread, stack ) -> {
			for( StackTraceElement frame : stack ) {
				if( frame.getClassName().equals( AntiCheat.class.getName() ) ) {
					watches.add( thread );
				}
			}
		} );
		return watches;
	}

	@Test
	public void afterPauseAndResumeOneWatchRuns() throws Exception {
		// Watch threads left over from earlier tests may still be alive, so they are removed
		// before counting.
		Set<Thread> earlier = watches();
		start( CERTIFICATE, "com.other" );
		// Pause and resume reach AntiCheat through Entry; the sleep that follows gives a watch
		// stopped by pause time to end before the threads are counted.
		controller.pause().resume();
		Thread.sleep( 5500 );
		Set<Thread> now = watches();
		now.removeAll( earlier );
		assertEquals( 1, now.size() );
	}

	@Test
	public void otherCertificateEndsTheGameOnlyWithExitOnTamper() throws Exception {
		// A wrong certificate only clears signatureValid while exitOnTamper is off; the dialog
		// here comes from the cheating process.
		GameActivity tampered = start( "0badc0de", "cn.maocai.gamekiller" );
		assertTrue( GameActivityTest.await( () -> ShadowAlertDialog.getLatestAlertDialog() != null ) );
		assertFalse( tampered.signatureValid );
		assertFalse( tampered.isFinishing() );
		controller.destroy();

		AntiCheat.exitOnTamper = true;
		GameActivity ended = start( "0badc0de", "com.other" );
		// With exitOnTamper on, the test polls for a kill of its own pid because the check runs
		// off the main thread, and then also expects finish.
		assertTrue( GameActivityTest.await( () -> ShadowProcess.wasKilled( Process.myPid() ) ) );
		assertTrue( ended.isFinishing() );
	}

	@Test
	public void configThatDoesNotParseGivesNoEntries() throws Exception {
		// parseSignatures is private and static, so it is called by reflection with a null
		// receiver.
		Method parse = AntiCheat.class.getDeclaredMethod( "parseSignatures", InputStream.class );
		parse.setAccessible( true );
		// The root element is never closed, so parsing fails, and the result is an empty list
		// rather than an exception.
		assertEquals( List.of(), parse.invoke( null, new ByteArrayInputStream( "<a><App><PackageName>x</PackageName></App>".getBytes() ) ) );
	}
}
