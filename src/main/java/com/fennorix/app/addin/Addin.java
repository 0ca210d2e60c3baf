/*
 * Lifecycle base for add-ins: init stores the hosting Entry in a public field that subclasses use,
 * and each subclass supplies the other hooks.
 */
package com.fennorix.app.addin;

import com.fennorix.app.entry.Entry;

/**
 * Base of every add-in. The game's Entry creates it, calls init, passes on its own onResume and
 * onPause, and calls release when it ends.
 */
public abstract class Addin {
	public Entry entry;

	public void init( Entry app ) {
		entry = app;
	}

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onEvent( Object event );

	public abstract void release();
}
