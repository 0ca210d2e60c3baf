/*
 * Full-screen activity for a downloaded ad image. The "adPic" extra names the file to decode and
 * its shape picks the orientation. The image becomes the background of the ad view: a tap there
 * opens the store through StoreClickListener, and the close button finishes the activity.
 */
package com.fennorix.app.addin.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.game.GameActivity;

/**
 * 全屏广告
 */
public class HsFullscreenAd extends Activity {
	/**
	 * 广告图
	 */
	private Bitmap	adBitmap;
	
	@Override
	public void onCreate(Bundle bundle) {
		adBitmap = BitmapFactory.decodeFile( getIntent().getStringExtra( "adPic" ) );
		// Wider than tall gives landscape, e.g. 800x480; a square 480x480 image gives portrait.
		if( adBitmap.getWidth() > adBitmap.getHeight() ) {
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
		} else {
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		}
		super.onCreate( bundle );
		// requestFeature must come before setContentView, or Android throws.
		getWindow().requestFeature( Window.FEATURE_NO_TITLE );
		// 全屏
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setContentView( GameActivity.fullscreenAdLayout );
		BitmapDrawable d = new BitmapDrawable( getResources(), adBitmap );
		View view = findViewById( GameActivity.fullscreenAdView );
		view.setBackgroundDrawable( d );
		// 前往market
		view.setOnClickListener( new StoreClickListener( this ) );
		// 关闭按钮
		findViewById( GameActivity.fullscreenAdClose ).setOnClickListener( new CloseClickListener( this ) );
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// recycle frees the pixel memory once the activity is gone; clearing the field keeps the
		// bitmap from being reused.
		adBitmap.recycle();
		adBitmap = null;
	}
	
}
