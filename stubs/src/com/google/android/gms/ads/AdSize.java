// Stand-in for the Google Mobile Ads SDK's ad size; g is the size the banner asks for.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize g = new AdSize();
}
