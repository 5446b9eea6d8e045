/*
 * Runs the render loop on its own thread, having the surface draw into a locked canvas whenever
 * more than 5 ms have passed since the last frame, until setRunning(false) clears the volatile
 * flag.
 */
package com.rallelix.threebirds;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class TB_Machine extends Thread {
	// Surface to draw to
	private SurfaceHolder surfaceHolder; 
	// Surface we are controlling
	private TB_Surface surface;
	private volatile boolean _run = false;
	private long millis;
	private long last;
	

	
	public TB_Machine(SurfaceHolder holder, TB_Surface aSurface) {
		surfaceHolder = holder;
		surface = aSurface;
		
		millis = System.currentTimeMillis();
		last = System.currentTimeMillis();
	}
	
	public void setRunning(boolean run) {
		_run = run;
	}

	
	@Override
	public void run() {
		Canvas c;
		while(_run){
			millis = System.currentTimeMillis();
			if(millis-last > 5){
				last = millis;
				c = null;
				try{
					c = surfaceHolder.lockCanvas(null);
					synchronized(surfaceHolder){
						surface.onDraw(c);
					}
				}finally{
					if(c != null){
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}
}
