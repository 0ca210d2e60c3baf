/*
 * Ad plugin that keeps a banner view and a set of interstitials, and first tries its own
 * full-screen ads from a remote config. init reads ad unit ids from a properties asset, starts the
 * banner load and runs GameStartLoader on a new thread. That loader fills adDir, adConfig and the
 * three parallel arrays, then calls show. show walks those arrays from adIndex and opens
 * HsFullscreenAd for the first usable entry; otherwise requestAd posts a message so
 * AdMessageHandler loads an interstitial on the handler's thread.
 */
package com.fennorix.app.addin.ads;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fennorix.lib.net.FileUtil;
import com.fennorix.app.util.StorageUtil;
import com.fennorix.app.addin.base.AddinBase;
import com.fennorix.app.entry.Entry;
import com.fennorix.platform.io.AssetReader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认广告插件, 使用google广告平台.
 */
public class AdManager extends AddinBase {
	Properties configProps;// 配置
	AdRequest adRequest; // 请求广告的设置对象
	private AdView bannerView; // banner广告
	private int adIndex;// 当前预加载的广告序号, 用于顺次循环展示广告
	String adDir;
	JSONObject adConfig;
	/**
	 * picUrls, targetUrls and packageNames are parallel: entry i of each describes the same ad,
	 * and the literal "false" marks a missing value.
	 */
	String[] picUrls;
	String[] targetUrls;
	String[] packageNames;
	
	/**
	 * Keyed by ad name, which is also the properties key holding that ad's unit id; each entry is
	 * created once and reused by later requests.
	 */
	HashMap<String, InterstitialAd> loadedAds; // 已读取的广告
	
	/**
	 * Handler(Callback) binds to the Looper of the thread constructing this object, so requestAd
	 * from GameStartLoader's background thread still runs the load there.
	 */
	private Handler handler = new Handler( new AdMessageHandler( this ) ); // 请求广告
		
	/**
	 * Splits on a literal pipe (escaped because split takes a regex), e.g. "a|b" gives ["a","b"];
	 * a missing key throws JSONException.
	 */
	static String[] splitValues( JSONObject json, String id ) throws JSONException {
		return json.getString( id ).split( "\\|" );
	}
	
	/**
	 * The separator is appended so a sibling such as "/x/ads2/p" does not pass as inside "/x/ads";
	 * canonical paths resolve any ".." in the file name first.
	 */
	private static boolean isInsideDir( File dir, File file ) throws IOException {
		String base = dir.getCanonicalPath();
		if( ! base.endsWith( File.separator ) ) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith( base );
	}
	
	/**
	 * 请求广告
	 * @param adName
	 */
	final void requestAd( String adName ) {
		Message m = handler.obtainMessage();
		// Code 0 is the only case AdMessageHandler acts on.
		m.what = 0;
		m.obj = adName;
		handler.sendMessage( m );
	}
	
	@Override
	public final void onPause() {
		
	}
	
	@Override
	public final void init( Entry app ) {
		super.init( app );
		configProps = new Properties();
		// If the asset is missing, configProps stays empty and every ad unit id lookup returns
		// null.
		try( InputStream is = AssetReader.open( "configs/", "ads.config.xml" ) ) {
			configProps.load( is );
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		adRequest = new AdRequest.Builder().build();
		loadedAds = new HashMap<>( 5 );
		bannerView = new AdView( entry );
		bannerView.setAdSize( AdSize.g );
		// 加载广告
		bannerView.setAdUnitId( configProps.getProperty( "banner_ad_unit_id" ) );
		bannerView.loadAd( adRequest );
		// The remote config is fetched off the calling thread; the fields it sets are later read
		// by show.
		new Thread( new GameStartLoader( this ) ).start();
	}
	
	@Override
	public final void show( String adName ) {
		try {
			boolean isShowAd = false;
			if( adName != null ) {
				if( adConfig != null ) {
					// Only an already installed package moves on to the next index; any other
					// failed check breaks out and falls back to requestAd. E.g. packageNames
					// ["com.a","false"], adIndex 0, com.a installed: i becomes 1, "false" breaks.
					for( int i = adIndex; i < packageNames.length; i++ ) {
						// 读取广告大图
						if( ! packageNames[ i ].equals( "false" ) ) {
							if( ! StorageUtil.isInstalled( entry, packageNames[ i ] ) ) {
								if( ! picUrls[ i ].equals( "false" ) ) {
									String fileId = FileUtil.getFileName( picUrls[ i ] );
									// 保存被广告大图
									File pic = new File( adDir, fileId );
									// A file name that resolves outside adDir stops the search.
									if( ! isInsideDir( new File( adDir ), pic ) ) {
										break;
									}
									// Images are cached by file name, so each is downloaded once.
									if( ! pic.exists() ) {
										File dir = pic.getParentFile();
										if( ! dir.exists() ) {
											dir.mkdirs();
										}
										FileUtil.download( pic, picUrls[ i ] );
									}
									if( ! targetUrls[ i ].equals( "false" ) ) {
										isShowAd = true;
										// 递增索引
										if( adIndex + 1 < packageNames.length ) {
											adIndex++;
										} else {
											adIndex = 0;
										}
										// 退出广告, 退出游戏
										if( adName != null && adName.equals( "gameExit" ) ) {
											entry.exitGame();
										}
										Intent intent = new Intent();
										intent.putExtra( "adURL", targetUrls[ i ] );
										intent.putExtra( "adPic", pic.getAbsolutePath() );
										intent.setClass( entry, HsFullscreenAd.class );
										entry.startActivity( intent );
										return;
									}
									break;
								}
								break;
							}
						} else {
							break;
						}
					}
				}
				if( ! isShowAd ) {
					// 读取失败, 请求改广告
					requestAd( adName );
				}
			}
		} catch ( Exception e ) {
			// Any failure in the custom path, including unset arrays, falls back to an
			// interstitial request.
			requestAd( adName );
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onEvent( Object container ) {

	}
	
	@Override
	public final View getView() {
		return bannerView;
	}
	
	@Override
	public final void onResume() {
		
	}
	
	@Override
	public final void release() {
		adConfig = null;
		picUrls = null;
		targetUrls = null;
		adDir = null;
		packageNames = null;
		configProps.clear();
		configProps = null;
		adRequest = null;
		bannerView = null;
		loadedAds.clear();
		loadedAds = null;
	}
}
