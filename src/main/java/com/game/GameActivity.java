/*
 * Turns anti-cheat on before Entry.onCreate reads the flag. Also exposes the fullscreen ad's
 * layout and view ids as static fields, which the tests look up.
 */
package com.game;

import android.os.Bundle;

import com.fennorix.app.addin.anticheat.AntiCheat;
import com.fennorix.app.entry.Entry;

/**
 * The game's launcher activity.
 */
public class GameActivity extends Entry {
	public static int fullscreenAdLayout = R.layout.fullscreen_ad;
	public static int fullscreenAdView = R.id.fullscreen_ad_view;
	public static int fullscreenAdClose = R.id.fullscreen_ad_close;

	@Override
	protected void onCreate( Bundle bundle ) {
		AntiCheat.enabled = true;
		super.onCreate( bundle );
	}
}
