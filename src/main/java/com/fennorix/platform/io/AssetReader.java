/*
 * Holds the one AssetManager that Entry.onCreate stores, shared through a static field.
 */
package com.fennorix.platform.io;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's assets, which Entry hands in.
 */
public final class AssetReader {
	public static AssetManager assets;

	public static InputStream open( String dir, String name ) throws IOException {
		// dir and name are joined as given, so dir needs its trailing slash: open("ads/", "x")
		// opens ads/x.
		return assets.open( dir + name );
	}
}
