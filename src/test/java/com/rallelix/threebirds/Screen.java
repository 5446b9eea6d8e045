package com.rallelix.threebirds;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Android's part for the start and the tests: a 720x1280 screen, handed to the game as the
 * SurfaceHolder whose canvas draws into a bitmap, and a finger that taps it in screen pixels.
 */
public class Screen implements SurfaceHolder {
	public static final int WIDTH = 720;
	public static final int HEIGHT = 1280;
	public final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private int frames = 0;

	/** The screen pixel of a point of the game's 1024x1024 board, which sits letterboxed at top 280. */
	public static float[] ofBoard(int x, int y) {
		return new float[] { x * WIDTH / 1024f, (HEIGHT - WIDTH) / 2 + y * WIDTH / 1024f };
	}

	public static void touch(TB_Surface surface, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		surface.onTouch(surface, event);
		event.recycle();
	}

	public static void tap(TB_Surface surface, float x, float y) {
		touch(surface, MotionEvent.ACTION_DOWN, x, y);
		touch(surface, MotionEvent.ACTION_UP, x, y);
	}

	/** Waits until the game's loop has posted n more frames. */
	public synchronized void waitFrames(int n) throws InterruptedException {
		int until = frames + n;
		long end = System.currentTimeMillis() + 10000;
		while (frames < until && System.currentTimeMillis() < end) {
			wait(100);
		}
	}

	/** A copy of the last whole frame: the loop draws while it holds this holder. */
	public synchronized Bitmap frame() {
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	@Override
	public Canvas lockCanvas() {
		return new Canvas(bitmap);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public synchronized void unlockCanvasAndPost(Canvas canvas) {
		frames++;
		notifyAll();
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, WIDTH, HEIGHT);
	}

	@Override
	public Surface getSurface() {
		return null;
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}
}
