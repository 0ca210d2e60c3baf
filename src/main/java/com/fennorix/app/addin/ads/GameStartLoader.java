/*
 * Background task started by AdManager.init. It fetches the remote ad config as JSON and, if
 * nothing is read, requests the "gameStart" interstitial instead. On success it picks the image
 * directory, fills AdManager's config fields and calls show("gameStart") from this thread.
 */
package com.fennorix.app.addin.ads;

import org.json.JSONObject;

import com.fennorix.lib.crypto.Decoder;
import com.fennorix.lib.net.FileUtil;
import com.fennorix.app.util.StorageUtil;

final class GameStartLoader implements Runnable {
	final AdManager adManager;
	
	GameStartLoader( AdManager manager ) {
		adManager = manager;
	}
	
	@Override
	public final void run() {
		String json = null;
		// 获取json格式广告配置对象
		Decoder.init();
		byte[] bs = Decoder.decode( new byte[] { -83,103,-22,47,59,-26,-27,-83,-59,19,-98,95,1,-55,-54,-104,-107,73,-99,74,89,-123,-41,-50,-125,4,-123,66,20,-121,-127,-64,-62,5,-59,78,95,-56,-107,-59,-35 } );
		// The decoded bytes form the address passed to FileUtil.read; a null result means no
		// config.
		String url = new String( bs );
		StringBuilder sb = FileUtil.read( url );
		if( sb != null ) {
			json = sb.toString();
		}
		if( json == null ) {
			adManager.requestAd( "gameStart" );
		} else {
			// 广告图存放目录
			if( StorageUtil.hasSdCard() ) {
				adManager.adDir = StorageUtil.getSdCardPath() + "/hsgame/data/ads/";
			} else {
				adManager.adDir = adManager.entry.getDataPath() + "/ads/";
			}
			try {
				adManager.adConfig = new JSONObject( json );
				adManager.picUrls = AdManager.splitValues( adManager.adConfig, "adLargePicUrl" );
				adManager.targetUrls = AdManager.splitValues( adManager.adConfig, "targetUrl" );
				adManager.packageNames = AdManager.splitValues( adManager.adConfig, "adPackageName" );
				adManager.show( "gameStart" );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
}
