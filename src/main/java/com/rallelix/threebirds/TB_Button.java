/*
 * Represents an on-screen button as a screen rectangle plus two source regions of a shared sprite
 * bitmap, and Draw picks the pressed or released region.
 */
package com.rallelix.threebirds;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class TB_Button {
	public Rect position;
	public int pressed=0;
	
	public Rect state_up;
	public Rect state_down;
	
	public static final String TAG="TBS";

	public TB_Button(Rect p,Rect su, Rect sd) {
		position = p;
		pressed = 0;
		
		state_up = su;
		state_down = sd;
	}
	public void UpdatePosition(Rect p){
		position = p;
	}
	/**
	 * Edges count as hits, so a touch exactly on position.right is inside.
	 */
	public boolean check(double x,double y){
		return x >= position.left && x <= position.right && y >= position.top && y <= position.bottom;
	}
	public void Draw(Canvas canvas,Bitmap buttons,Paint paint) {
		// Only the value 1 shows state_down; any other value draws state_up.
		if (pressed == 1) {
			canvas.drawBitmap(buttons, state_down, position, paint);
		} else {
			canvas.drawBitmap(buttons, state_up, position, paint);
		}
	}
}
