/*
 * Animates one reel: DoStep slides the next wheel symbol in from above while the current one
 * slides out below, and Draw renders both parts each frame while cycling eight animation rows.
 * spinDelay ticks pass before any movement, and spinning stops after total_switches symbol
 * changes. top, bottom, showTop and showBottom must be set before either method runs, since both
 * read them.
 */
package com.rallelix.threebirds;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class TB_Reel {
	public Rect top;
	public Rect bottom;
	
	public Rect showTop;
	public Rect showBottom;

	
	public Rect itop;
	public Rect ibottom;
	
	/**
	 * Symbol index at each of 24 positions; that symbol's column in the sprite bitmap starts at
	 * index times 64.
	 */
	public int wheel[] = new int[24];
	public int frame = 0;
	public int pointer_top = 1;
	public int pointer_bottom = 0;
	
	public int step = 0;
	public int switches = 0;
	public int total_switches = 0;
	public boolean spinning = false;
	public int play_switch = 0;
	public int spinDelay = 0;
	
	public static final String TAG = "TBS";

	public TB_Reel() {
		frame = 0;
		step = 0;
		switches = 0;
		total_switches = 0;
		spinning = false;
		play_switch = 0;
		spinDelay = 0;
		pointer_top	= 1;
		pointer_bottom = 0;
		
		// The entering symbol's source starts at zero height, at its frame row plus 64, and grows
		// upward as the steps run.
		int t_left	= wheel[pointer_top] * 64;
		int t_right = t_left + 64;
		int t_top	= (frame * 64) + 64;
		int t_bottom= t_top;
		
		int b_left	= wheel[pointer_bottom] * 64;
		int b_right	= b_left+64;
		int b_top	= (frame * 64);
		int b_bottom= b_top+64;
		
		itop	 	= new Rect( t_left,t_top,t_right,t_bottom);
		ibottom 	= new Rect( b_left,b_top,b_right,b_bottom);
	}
	/**
	 * Each symbol change takes five calls. Four move the seam 40 screen pixels down and 16 source
	 * pixels up, so after them itop is 64 tall and ibottom is empty. The fifth advances both
	 * pointers and resets the rectangles.
	 */
	public void DoStep(){
		if(spinning){
			if(spinDelay == 0){
				if(step == 3){
					play_switch = 1;
				}
				if(step == 4){
					step = 0;
					pointer_top++;
					pointer_top %= 24;
					pointer_bottom++;
					pointer_bottom %= 24;
					
					showTop		= new Rect(top);
					showBottom	= new Rect(bottom);
					
					int t_left	= wheel[pointer_top] * 64;
					int t_right = t_left + 64;
					int t_top	= (frame * 64) + 64;
					int t_bottom= t_top;
					
					int b_left	= wheel[pointer_bottom] * 64;
					int b_right	= b_left+64;
					int b_top	= (frame * 64);
					int b_bottom= b_top+64;
					
					itop	 	= new Rect( t_left,t_top,t_right,t_bottom);
					ibottom 	= new Rect( b_left,b_top,b_right,b_bottom);
					
					switches++;
					if(switches >= total_switches){
						spinning = false;
					}
				}else{
				
					showTop.bottom 		+= 40;
					showBottom.top 		+= 40;
					
					itop.top 		-= 16;
					ibottom.bottom 	-= 16;
					step++;
				}
			}else if(spinDelay >0){
				spinDelay --;
			}
		}
	}
	public void Draw(Canvas canvas,Bitmap bitmap,Paint paint){
		frame++;
		itop.top += 64;
		itop.bottom += 64;
		
		ibottom.top += 64;
		ibottom.bottom += 64;
		
		// At frame 7 the rectangles shift down 64 to row 8, and subtracting 512 brings them back
		// to row 0.
		if(frame == 8){
			frame = 0;
			itop.top -= 512;
			itop.bottom -= 512;
			ibottom.top -= 512;
			ibottom.bottom -= 512;
		}

		canvas.drawBitmap(bitmap,itop,showTop,paint);
		canvas.drawBitmap(bitmap,ibottom,showBottom,paint);
		
		// Draws a 1-pixel line along the seam between the two symbols.
		canvas.drawRect(showTop.left, showTop.bottom, showTop.right, showTop.bottom+1, paint);
	}
	public boolean Matches(TB_Reel b){
		return b.wheel[b.pointer_bottom] == wheel[pointer_bottom];
	}
	public int getCurrent(){
		return wheel[pointer_bottom];
	}
}
