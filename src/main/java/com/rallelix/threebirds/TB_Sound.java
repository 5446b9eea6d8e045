/*
 * Keeps one static SoundPool with maps from resource id to sample id, from sample id to load
 * status, from stream id to resource id, and from sample id back to resource id. LoadSound starts
 * asynchronous loads, the load listener marks each sample 1 when loaded or -1 when failed, and
 * PlayBGM and PlaySound play only samples marked 1. soundMode 0 plays everything, 1 mutes the
 * background, 2 mutes effects and 3 mutes both. Release drops the pool and the maps, so a later
 * LoadSound builds them again.
 */
package com.rallelix.threebirds;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class TB_Sound {
	public static final int background = R.raw.rep1;
	public static final int click = R.raw.click;
	public static final int win = R.raw.win;
	public static final int lose = R.raw.lose;
	public static final int voice1 = R.raw.voice1;
	public static final int voice2 = R.raw.voice2;
	public static int soundMode = 0;
	
	public static HashMap<Integer,Integer> soundMap;
	public static HashMap<Integer,Integer> streamMap;
	public static HashMap<Integer,Integer> statusMap;
	public static HashMap<Integer,Integer> reverseMap;
	public static SoundPool soundPool;

	public static final String TAG = "TBS";
	
	public static Context context;
	
	/**
	 * Must run before PlayBGM or PlaySound; at most 16 streams play at once.
	 */
	public static void Init(Context ctx){
		context = ctx;
		soundMap = new HashMap<Integer,Integer>(6);
		streamMap = new HashMap<Integer,Integer>(16);
		statusMap = new HashMap<Integer,Integer>(6);
		reverseMap = new HashMap<Integer,Integer>(6);
		soundPool = new SoundPool(16,AudioManager.STREAM_MUSIC,0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
			public void onLoadComplete(SoundPool soundPool, int sample, int status){
				try{
					if(status == 0){
						Log.d(TAG,"SOUND : "+sample+" marked as loaded");
						statusMap.put(sample,1);
					}else{
						Log.d(TAG,"SOUND : "+sample+" marked as failed");
						statusMap.put(sample,-1);
					}
				}catch(Exception e){
					
				}
			}
		});
	}
	public static void LoadSound(Context ctx,int sid){
		if(soundMap == null || streamMap == null || statusMap == null || soundPool == null){
			Init(ctx);
		}
		// A resource never loaded has no sample id, so containsKey gets null and a fresh load
		// follows; a sample still loading (0) or failed (-1) is loaded again.
		if(statusMap.containsKey(soundMap.get(sid))){
			if(statusMap.get(soundMap.get(sid)) != 1){
				soundMap.put(sid, soundPool.load(ctx, sid, 1));
				reverseMap.put(soundMap.get(sid), sid);
				statusMap.put(soundMap.get(sid),0);
			}else{
				Log.d(TAG,"Already Loaded Resource "+sid);
			}
		}else{
			try{
				soundMap.put(sid, soundPool.load(ctx, sid, 1));
				reverseMap.put(soundMap.get(sid), sid);
				statusMap.put(soundMap.get(sid),0);
			}catch(Exception e){
				
			}
		}
	}
	
	public static void PlayBGM(int sid){
		float volume = 1f;
		if(soundMode == 1 || soundMode == 3){
			volume = 0f;
		}
		boolean bgm_playing = false;
		// A loop count of -1 repeats the track forever, so the scan of streamMap keeps a second
		// copy from starting.
		if(statusMap.get(soundMap.get(sid)) == 1){
			for(int streamkey: streamMap.keySet()){
				if(streamMap.get(streamkey) == sid){
					bgm_playing = true;
				}
			}
			if(!bgm_playing){
				streamMap.put(
					soundPool.play(soundMap.get(sid),volume,volume,1,-1,1f),sid
				);
			}
		}else{
			Log.d(TAG,"BGM not loaded");
		}
	}
	public static void PlaySound(int sid){
		float volume = 1f;
		if(soundMode == 2 || soundMode == 3){
			volume = 0f;
		}
		try{
			if(statusMap.get(soundMap.get(sid)) == 1){
				streamMap.put(
					soundPool.play(soundMap.get(sid),volume,volume,1,0,1f),sid
				);
			}else{
				Log.d(TAG,"Sound "+sid+" not loaded");
			}
		}catch(Exception e){
			
		}
	}
	public static void UpdateVolume(){
		if(streamMap != null){
			for(int streamkey: streamMap.keySet()){
				try{
					float volume = 1f;
					// R.raw.rep1 is the background track, so its streams follow mode 1 while all
					// others follow mode 2.
					if(streamMap.get(streamkey) == R.raw.rep1){
						if(soundMode == 1){
							volume = 0f;
						}
					}else{
						if(soundMode == 2){
							volume = 0f;
						}
					}
					if(soundMode == 3){
						volume = 0f;
					}
					
					soundPool.setVolume(streamkey, volume,volume);
				}catch(Exception e){
					
				}
			}
		}
	}
	public static void StopAll(){
		try{
			for(int streamkey: streamMap.keySet()){
				try{
					soundPool.stop(streamkey);
				}catch(Exception e){
					
				}
			}
			// Clearing the map lets PlayBGM start the background again afterwards.
			streamMap.clear();
		}catch(Exception e){
			
		}
	}
	public static void Release(){
		try{
			soundPool.release();
			soundPool = null;
			streamMap = null;
			statusMap = null;
			reverseMap = null;
			soundMap = null;
		}catch(Exception e){
			
		}
	}
}
