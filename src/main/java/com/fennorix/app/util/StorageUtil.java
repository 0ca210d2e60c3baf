package com.fennorix.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * Static Android helpers that check whether a package is installed and whether external storage is
 * mounted, and give that storage's root path.
 */
public final class StorageUtil {
	public static boolean isInstalled( Context context, String packageName ) {
		try {
			// Flag 0 asks for no extra info; only NameNotFoundException means not installed, and
			// any other exception propagates.
			context.getPackageManager().getPackageInfo( packageName, 0 );
			return true;
		} catch ( PackageManager.NameNotFoundException e ) {
			return false;
		}
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() );
	}

	/**
	 * Returns a path whether or not storage is mounted, so it is meaningful only after hasSdCard
	 * returns true.
	 */
	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
