/*
 * Click listener that ignores the dialog and the button and ends the game through the Entry held
 * by the AntiCheat it was built with.
 */
package com.fennorix.app.addin.anticheat;

import android.content.DialogInterface;

/**
 * The cheat dialog's confirm button ends the game.
 */
final class ConfirmListener implements DialogInterface.OnClickListener {
	final AntiCheat antiCheat;

	ConfirmListener( AntiCheat cheat ) {
		antiCheat = cheat;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which ) {
		antiCheat.entry.exitGame();
	}
}
