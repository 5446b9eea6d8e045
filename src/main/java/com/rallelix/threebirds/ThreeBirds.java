/*
 * Hosts the game as a full-screen activity whose only view is TB_Surface, which also handles its
 * own touches and keeps a reference back to this activity. Pausing and resuming stop and restart
 * the surface's loop around the activity lifecycle. loadAd requests an interstitial ad, and
 * ad_state follows it: 0 while loading, 1 once loaded, and 3 both at start and after the ad is
 * dismissed.
 */
package com.rallelix.threebirds;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

public class ThreeBirds extends Activity 
{

	public TB_Surface surface;
	public InterstitialAd advert;
	public int ad_state = 3;
	/* Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Volume keys then adjust the music stream, the stream TB_Sound's pool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The platform requires window features to be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		surface = new TB_Surface(this);
		surface.setOnTouchListener(surface);
		surface.tb = this;
		
		AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
		
		setContentView(surface);   
		
	}
	@Override
	public void onPause(){
		super.onPause();
		// Stops the loop thread and saves, as a destroyed surface does, then releases the sounds.
		surface.surfaceDestroyed(surface.getHolder());
		surface.pause();
	}
	@Override
	public void onResume(){
		super.onResume();
		// A surface that outlived the pause gets no surfaceCreated, so its loop starts again here.
		if(surface.getWindowVisibility() == View.VISIBLE)
			surface.surfaceCreated(surface.getHolder());
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		surface.pause();
	}
	public void loadAd(){
		advert = new InterstitialAd(this);
		advert.setListener(new AdvertListener());
		advert.loadAd();
		ad_state = 0;
	}
	public class AdvertListener extends DefaultAdListener{
		
	  @Override
	  public void onAdLoaded(Ad ad, AdProperties adProperties) 
	  {
		  // Ignores callbacks for an ad that a later loadAd replaced.
		  if (ad == advert) 
		  {
			  ad_state = 1;
			  Log.d("TBS","Ad State = "+ad_state);
		  }
	  }
	
	  /**
	   * A failed load leaves ad_state at 0.
	   */
	  @Override
	  public void onAdFailedToLoad(Ad ad, AdError error) 
	  { 
	      //do nothing
	  }
	  @Override
	  public void onAdDismissed(Ad ad) 
	  {
		  ad_state = 3;
		  TB_Surface.state = 0;
	  }
	}
}
