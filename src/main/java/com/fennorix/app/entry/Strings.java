/*
 * Gives com.fennorix code the game's R string ids under fixed names; AntiCheatTest checks that the
 * dialog shows these three texts.
 */
package com.fennorix.app.entry;

import com.game.R;

/**
 * String resource ids of the anti-cheat dialog.
 */
public final class Strings {
	public static final int cheatDialogTitle = R.string.cheat_dialog_title;
	public static final int cheatDialogMessage = R.string.cheat_dialog_message;
	public static final int cheatDialogConfirm = R.string.cheat_dialog_confirm;
}
