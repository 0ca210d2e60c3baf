package com.fennorix.lib.net;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;

/**
 * URL helpers built on java.net.URL streams: read loads a whole text body, and download copies a
 * body into a file.
 */
public final class FileUtil {
	/**
	 * The URL's last path segment, decoded.
	 */
	public static String getFileName( String url ) {
		// Returns null when the URL has no path segment, as with a bare host.
		return Uri.parse( url ).getLastPathSegment();
	}

	/**
	 * The body at the URL, or null when it cannot be read.
	 */
	public static StringBuilder read( String url ) {
		try( InputStream in = new URL( url ).openStream() ) {
			BufferedReader reader = new BufferedReader( new InputStreamReader( in, "UTF-8" ) );
			StringBuilder sb = new StringBuilder();
			// readLine strips line endings, so each line gets '\n' back; a body without a final
			// newline gains one, e.g. "a" reads as "a\n".
			for( String line; ( line = reader.readLine() ) != null; ) {
				sb.append( line ).append( '\n' );
			}
			return sb;
		} catch ( Exception e ) {
			return null;
		}
	}

	/**
	 * Saves the body at the URL into file. On failure no partial file is left.
	 */
	public static void download( File file, String url ) throws IOException {
		try( InputStream in = new URL( url ).openStream() ) {
			// Files.copy with no options fails if the target already exists, so callers must pass
			// a path that is not there yet.
			Files.copy( in, file.toPath() );
		} catch ( IOException e ) {
			file.delete();
			throw e;
		}
	}
}
