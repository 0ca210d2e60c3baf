/*
 * Checks the app's own signing certificate and watches for listed processes. onResume parses an
 * XML asset into signatures and starts run on a new thread. The first entry must equal the first
 * signing certificate's character string, and the result goes to entry.setSignatureValid; further
 * entries are process names polled every five seconds. A match posts message 0 to a handler built
 * on CheatHandlerCallback, and release clears running to end polling.
 */
package com.fennorix.app.addin.anticheat;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Process;

import com.fennorix.app.addin.Addin;
import com.fennorix.app.entry.Strings;
import com.fennorix.platform.io.AssetReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AntiCheat extends Addin implements Runnable {

	/**
	 * When true, a signature mismatch finishes the activity and kills the process instead of
	 * polling.
	 */
	public static boolean exitOnTamper = false;
	public static boolean enabled = false;
	private List<String> signatures;
	/**
	 * Volatile because onResume and release write these while the polling thread reads them.
	 */
	private volatile boolean running;
	private volatile Thread thread;
	private Handler handler = new Handler( new CheatHandlerCallback( this ) );

	/**
	 * Collects the text of each PackageName child (case-insensitive) of every App element, in
	 * document order. For example, <App><PackageName>x</PackageName></App> yields ["x"]. On a
	 * parse error it logs and returns whatever was gathered, possibly an empty list.
	 */
	private static List<String> parseSignatures( InputStream input ) {
		List<String> signatures = new ArrayList<>();
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.parse( input );
			Element rootElement = document.getDocumentElement();
			NodeList nodes = rootElement.getElementsByTagName( "App" );
			for( int i = 0; i < nodes.getLength(); i++ ) {
				Element e = ( Element ) nodes.item( i );
				NodeList children = e.getChildNodes();
				for( int j = 0; j < children.getLength(); j++ ) {
					Node node = children.item( j );
					if( node.getNodeType() == Node.ELEMENT_NODE && "PackageName".equalsIgnoreCase( node.getNodeName() ) ) {
						signatures.add( node.getFirstChild().getNodeValue() );
					}
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return signatures;
	}

	/**
	 * Back and outside touches cannot dismiss the dialog, so only the confirm button with
	 * ConfirmListener closes it.
	 */
	static void showCheatDialog( AntiCheat antiCheat ) {
		AlertDialog.Builder builder = new AlertDialog.Builder( antiCheat.entry );
		builder.setTitle( antiCheat.entry.getString( Strings.cheatDialogTitle ) );
		builder.setMessage( Strings.cheatDialogMessage );
		builder.setPositiveButton( Strings.cheatDialogConfirm, new ConfirmListener( antiCheat ) );
		AlertDialog dialog = builder.create();
		dialog.setCancelable( false );
		dialog.setCanceledOnTouchOutside( false );
		dialog.show();
	}

	@Override
	public final void onPause() {
		
	}

	@Override
	public final void onEvent( Object eventMessage ) {
		
	}

	@Override
	public final void onResume() {
		// Each onResume rereads the config and starts a new thread; an older one stops at its next
		// check.
		running = true;
		try {
			InputStream is = AssetReader.open( "configs/", "anti_cheating.config.xml" );
			signatures = parseSignatures( is );
			is.close();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		thread = new Thread( this );
		thread.start();
	}

	@Override
	public final void release() {
		running = false;
	}

	@Override
	public void run() {
		try {
			// An empty list ends the thread without any check, so setSignatureValid is never
			// called.
			if( signatures.size() != 0 ) {
				String signature = signatures.get( 0 );
				// Only the first signing certificate is compared.
				boolean result = entry.getPackageManager().getPackageInfo( entry.getPackageName(), PackageManager.GET_SIGNATURES ).signatures[ 0 ].toCharsString().equals( signature );
				entry.setSignatureValid( result );
				// Polling goes on when tamper exit is off or the signature matched.
				if( ! exitOnTamper || result ) {
					while( true ) {
						// With only the certificate entry there are no process names to poll.
						if( signatures.size() == 1 ) {
							break;
						}
						if( ! running || thread != Thread.currentThread() ) {
							break;
						}
						ActivityManager activityManager = ( ActivityManager ) entry.getSystemService( Context.ACTIVITY_SERVICE );
						Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();
						boolean containSignature = false;
						loop:
						while( iterator.hasNext() ) {
							ActivityManager.RunningAppProcessInfo applicationProcessInfo = iterator.next();
							// Index 0 is the certificate string, so names start at 1; the labelled
							// break leaves both loops on the first match. E.g. ["cert","x.y"]
							// matches a process "X.Y".
							for( int i = 1; i < signatures.size(); i++ ) {
								if( applicationProcessInfo.processName.equalsIgnoreCase( signatures.get( i ) ) ) {
									containSignature = true;
									break loop;
								}
							}
						}
						if( containSignature ) {
							handler.sendEmptyMessage( 0 );
							// After a match the thread sleeps once more and then exits at the
							// running check.
							running = false;
						}
						Thread.sleep( 5000L );
					}
				} else {
					entry.finish();
					Process.killProcess( Process.myPid() );
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
}
