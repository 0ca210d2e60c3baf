// Stand-in for the maker's decoder of the strings the code hides. It decodes nothing: decode
// gives the bytes of the URL in system property ads.config.url where that is set (an ad-config
// server on this machine), else its input unchanged.
package com.fennorix.lib.crypto;

public final class Decoder {
	public static void init() {
	}

	public static byte[] decode( byte[] data ) {
		String url = System.getProperty( "ads.config.url" );
		return url != null ? url.getBytes() : data;
	}
}
