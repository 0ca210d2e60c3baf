/*
 * Creates the ad add-in always and the anti-cheat add-in only when AntiCheat.enabled is set, then
 * forwards lifecycle calls to both. antiCheat stays null when anti-cheat is disabled, so every
 * forward checks it first. The add-ins call back into the game through exitGame, getDataPath and
 * setSignatureValid.
 */
package com.fennorix.app.entry;

import android.app.Activity;
import android.os.Bundle;

import com.fennorix.app.addin.ads.AdManager;
import com.fennorix.app.addin.anticheat.AntiCheat;
import com.fennorix.platform.io.AssetReader;

/**
 * The game's activity: it runs the add-ins and gives them what they ask of the game.
 */
public class Entry extends Activity {
	public AdManager adManager;
	public AntiCheat antiCheat;
	public boolean signatureValid;

	@Override
	protected void onCreate( Bundle bundle ) {
		super.onCreate( bundle );
		// Must come before any add-in work, because AssetReader.open would otherwise use a null
		// AssetManager.
		AssetReader.assets = getAssets();
		adManager = new AdManager();
		adManager.init( this );
		// The flag is read only here, so it must be set before this onCreate runs; GameActivity
		// sets it before calling super.
		if( AntiCheat.enabled ) {
			antiCheat = new AntiCheat();
			antiCheat.init( this );
		}
		setContentView( adManager.getView() );
	}

	@Override
	protected void onResume() {
		super.onResume();
		adManager.onResume();
		if( antiCheat != null ) {
			antiCheat.onResume();
		}
	}

	@Override
	protected void onPause() {
		// Add-ins pause before super.onPause and are released before super.onDestroy, while on
		// resume super runs first.
		adManager.onPause();
		if( antiCheat != null ) {
			antiCheat.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adManager.release();
		if( antiCheat != null ) {
			antiCheat.release();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back never calls finish itself; it only asks for the gameExit ad, and the ad side then
		// ends the game.
		adManager.show( "gameExit" );
	}

	/**
	 * Ends the game's activity. The process stays, so an exit ad can still open after it.
	 */
	public void exitGame() {
		finish();
	}

	public String getDataPath() {
		return getFilesDir().getAbsolutePath();
	}

	public void setSignatureValid( boolean valid ) {
		signatureValid = valid;
	}
}
