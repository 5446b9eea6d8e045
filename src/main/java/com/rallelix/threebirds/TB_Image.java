/*
 * Pairs a bitmap source region with a screen rectangle so Draw copies that region scaled into
 * place, and Clear fills the whole canvas black.
 */
package com.rallelix.threebirds;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class TB_Image {
	public Rect source;
	public Rect destination;
	public TB_Image(Rect s,Rect d) {
		source = s;
		destination = d;
	}
	public void Draw(Canvas canvas,Bitmap bitmap,Paint paint){
		canvas.drawBitmap(bitmap,source,destination,paint);
	}
	public void Clear(Canvas canvas,Paint paint){
		canvas.drawColor(Color.BLACK);
	}
}
