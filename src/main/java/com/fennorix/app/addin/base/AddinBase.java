/*
 * Entry relies on these two calls: it calls show on back press and uses getView as its whole
 * content view.
 */
package com.fennorix.app.addin.base;

import android.view.View;

import com.fennorix.app.addin.Addin;

/**
 * An add-in that shows ads: show asks for the ad with the given name, getView is its banner.
 */
public abstract class AddinBase extends Addin {
	public abstract void show( String adName );

	public abstract View getView();
}
