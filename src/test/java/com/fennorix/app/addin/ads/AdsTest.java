/*
 * Robolectric tests of the ad add-in from start to finish. start writes a JSON ad config into a
 * temporary folder and points system property ads.config.url at it, which the Decoder stub returns
 * from decode. Pictures are real PNGs written by ImageIO, and their width against height sets the
 * ad's orientation. nextAd polls the main looper until the game starts an activity. The cases
 * cover house ads, the folder they are saved in, rotation and skipping, fallback to interstitials,
 * and the fullscreen ad screen.
 */
package com.fennorix.app.addin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.game.GameActivity;
import com.game.GameActivityTest;
import com.google.android.gms.ads.InterstitialAd;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith( RobolectricTestRunner.class )
public class AdsTest {
	/**
	 * The temporary folder stands in for a web server: every picture and config is fetched by
	 * file: URL from it, and JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder web = new TemporaryFolder();

	@After
	public void dropConfig() {
		// Cleared after each test, so in later tests the Decoder stub goes back to returning its
		// input unchanged.
		System.clearProperty( "ads.config.url" );
	}

	File picture( String name, int width, int height ) throws Exception {
		File file = new File( web.getRoot(), name );
		// Width greater than height makes a landscape picture, e.g. the 4x2 wide.png; the 2x4
		// tall.png is portrait, as the last test checks.
		ImageIO.write( new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB ), "png", file );
		return file;
	}

	/** Starts the game with a remote config that a file URL serves. */
	GameActivity start( String pics, String targets, String packages ) throws Exception {
		File config = web.newFile( "config.json" );
		// The three fields hold '|'-separated lists matched by position: picture i goes with
		// target URL i and package i.
		Files.writeString( config.toPath(), "{\"adLargePicUrl\":\"" + pics + "\",\"targetUrl\":\"" + targets + "\",\"adPackageName\":\"" + packages + "\"}" );
		System.setProperty( "ads.config.url", config.toURI().toString() );
		// setupActivity runs onCreate through onResume, so both add-ins have started when this
		// returns.
		return Robolectric.setupActivity( GameActivity.class );
	}

	Intent nextAd( GameActivity game ) throws Exception {
		Intent[] ad = new Intent[ 1 ];
		// The one-element array lets the lambda hand out the Intent it polled;
		// getNextStartedActivity consumes each Intent, so every call sees the next ad.
		assertTrue( GameActivityTest.await( () -> ( ad[ 0 ] = shadowOf( game ).getNextStartedActivity() ) != null ) );
		return ad[ 0 ];
	}

	@Test
	public void gameStartOpensHouseAdWithPictureSavedInAdsFolder() throws Exception {
		// The storage state is left unset here, and the test expects the picture under
		// getDataPath()/ads, named by the last segment of its URL.
		GameActivity game = start( picture( "wide.png", 4, 2 ).toURI().toString(), "market://details?id=a", "com.a" );
		Intent ad = nextAd( game );
		assertEquals( HsFullscreenAd.class.getName(), ad.getComponent().getClassName() );
		assertEquals( "market://details?id=a", ad.getStringExtra( "adURL" ) );
		File saved = new File( game.getDataPath() + "/ads/wide.png" );
		assertEquals( saved.getPath(), ad.getStringExtra( "adPic" ) );
		assertTrue( saved.exists() );
	}

	@Test
	public void mountedSdCardHoldsTheAdsFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
		Intent ad = nextAd( start( picture( "wide.png", 4, 2 ).toURI().toString(), "market://a", "com.a" ) );
		// With external storage mounted, the ads folder moves to <sdcard>/hsgame/data/ads.
		assertEquals( Environment.getExternalStorageDirectory() + "/hsgame/data/ads/wide.png", ad.getStringExtra( "adPic" ) );
	}

	@Test
	public void showMovesOnSkipsInstalledPackagesAndReusesSavedPictures() throws Exception {
		File tall = picture( "tall.png", 2, 4 );
		GameActivity game = start( picture( "wide.png", 4, 2 ).toURI() + "|" + tall.toURI(), "market://a|market://b", "com.a|com.b" );
		// The show at game start takes entry 0; the explicit show that follows moves on to entry
		// 1.
		assertEquals( "market://a", nextAd( game ).getStringExtra( "adURL" ) );
		game.adManager.show( "gameStart" );
		assertEquals( "market://b", nextAd( game ).getStringExtra( "adURL" ) );
		// With the source picture deleted, the next ad can only use the copy already saved in the
		// ads folder.
		tall.delete();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.a";
		// Once com.a counts as installed, its entry is skipped, so the rotation lands on b again
		// instead of wrapping round to a.
		shadowOf( game.getPackageManager() ).installPackage( installed );
		game.adManager.show( "gameStart" );
		assertEquals( "market://b", nextAd( game ).getStringExtra( "adURL" ) );
	}

	@Test
	public void falseEntryOrPictureOutsideAdsFolderFallsBackToInterstitial() throws Exception {
		// Package name "false" marks an entry that is not shown as a house ad, so the start falls
		// back to the gameStart interstitial.
		GameActivity game = start( picture( "wide.png", 4, 2 ).toURI().toString(), "market://a", "false" );
		AdManager ads = game.adManager;
		assertTrue( GameActivityTest.await( () -> ads.loadedAds.containsKey( "gameStart" ) ) );
		new File( ads.adDir ).mkdirs();
		// A picture URL whose last segment is ".." would name a file outside the ads folder; the
		// test expects the add-in to refuse it and load the gameExit interstitial instead.
		ads.picUrls = new String[] { web.getRoot().toURI() + ".." };
		ads.packageNames = new String[] { "com.a" };
		ads.show( "gameExit" );
		// idle runs whatever show posted to the main looper before the assertions.
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( ads.loadedAds.containsKey( "gameExit" ) );
		// No started activity means no house ad screen was opened for the refused entry.
		assertNull( shadowOf( game ).getNextStartedActivity() );
	}

	@Test
	public void withoutConfigTheNamedInterstitialLoadsAndShowsAndUnknownNamesAreIgnored() throws Exception {
		// No start() here, so no config property is set and only the banner and interstitials are
		// in play.
		AdManager ads = Robolectric.setupActivity( GameActivity.class ).adManager;
		assertTrue( GameActivityTest.await( () -> ads.loadedAds.containsKey( "gameStart" ) ) );
		InterstitialAd ad = ads.loadedAds.get( "gameStart" );
		assertEquals( "ca-app-pub-3940256099942544/1033173712", ad.getAdUnitId() );
		// In the stub, only show clears the loaded flag, so false after loadAd means the gameStart
		// interstitial was shown.
		assertFalse( ad.isLoaded() );
		ads.show( "noSuchAd" );
		shadowOf( Looper.getMainLooper() ).idle();
		// An unknown ad name adds no entry to loadedAds.
		assertFalse( ads.loadedAds.containsKey( "noSuchAd" ) );
	}

	@Test
	public void backKeyExitsAfterInterstitialOrBeforeHouseAd() throws Exception {
		GameActivity game = Robolectric.setupActivity( GameActivity.class );
		// Without a house ad, back waits for the gameExit interstitial, which the stub closes at
		// once, and then the game finishes.
		game.onBackPressed();
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( game.isFinishing() );

		GameActivity house = start( picture( "wide.png", 4, 2 ).toURI().toString(), "market://a", "com.a" );
		nextAd( house );
		// With a house ad, the game finishes first and the exit ad starts afterwards, which works
		// because exitGame leaves the process running.
		house.onBackPressed();
		assertTrue( house.isFinishing() );
		assertEquals( "market://a", nextAd( house ).getStringExtra( "adURL" ) );
	}

	@Test
	public void fullscreenAdShowsPictureOpensStoreClosesAndRecycles() throws Exception {
		Intent intent = new Intent().putExtra( "adURL", "market://details?id=a" ).putExtra( "adPic", picture( "wide.png", 4, 2 ).getPath() );
		// setup runs HsFullscreenAd through resume with the same two extras the game's ad intent
		// carries.
		ActivityController<HsFullscreenAd> controller = Robolectric.buildActivity( HsFullscreenAd.class, intent ).setup();
		HsFullscreenAd screen = controller.get();
		assertEquals( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation() );
		assertTrue( screen.getWindow().hasFeature( Window.FEATURE_NO_TITLE ) );
		assertTrue( ( screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN ) != 0 );
		View view = screen.findViewById( GameActivity.fullscreenAdView );
		Bitmap bitmap = ( ( BitmapDrawable ) view.getBackground() ).getBitmap();
		view.performClick();
		Intent store = shadowOf( screen ).getNextStartedActivity();
		// The store link gets a referrer naming the game's package, com.game, URL-encoded into
		// utm_source.
		assertEquals( "market://details?id=a&referrer=utm_source%3Dcom.game", store.getDataString() );
		assertEquals( "com.android.vending", store.getComponent().getPackageName() );
		// The store intent targets the Play Store app by package and starts in a new task, with no
		// other flags set.
		assertEquals( Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags() );
		screen.findViewById( GameActivity.fullscreenAdClose ).performClick();
		assertTrue( screen.isFinishing() );
		controller.destroy();
		// The bitmap was captured before destroy, so the test can confirm that destroying the
		// screen recycles it.
		assertTrue( bitmap.isRecycled() );

		intent.putExtra( "adPic", picture( "tall.png", 2, 4 ).getPath() );
		assertEquals( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, Robolectric.buildActivity( HsFullscreenAd.class, intent ).setup().get().getRequestedOrientation() );
	}
}
