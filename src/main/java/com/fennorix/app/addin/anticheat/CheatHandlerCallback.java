/*
 * Handler callback that turns message 0 into AntiCheat's dialog; it returns false for any other
 * code, so the Handler's own handleMessage still receives it.
 */
package com.fennorix.app.addin.anticheat;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0, sent by the watch when a cheating process runs, shows the cheat dialog.
 */
final class CheatHandlerCallback implements Handler.Callback {
	final AntiCheat antiCheat;

	CheatHandlerCallback( AntiCheat cheat ) {
		antiCheat = cheat;
	}

	@Override
	public final boolean handleMessage( Message msg ) {
		if( msg.what == 0 ) {
			AntiCheat.showCheatDialog( antiCheat );
			return true;
		}
		return false;
	}
}
