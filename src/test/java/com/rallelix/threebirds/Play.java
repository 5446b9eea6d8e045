package com.rallelix.threebirds;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;

/**
 * The start, not a test: runs the game as Android would, with the taps of -Dtaps="x,y x,y ..." in
 * screen pixels of a 720x1280 screen, and saves target/screens/NN.png after the start and each tap.
 * mvn -q test -Dtest=Play -Dtaps="585,955"
 */
public class Play extends GameCase {
	@Test
	public void play() throws Exception {
		launch();
		surface.machine = new TB_Machine(screen, surface);
		surface.surfaceCreated(screen);
		surface.surfaceChanged(screen, PixelFormat.RGBA_8888, Screen.WIDTH, Screen.HEIGHT);
		new File("target/screens").mkdirs();
		settle(0);
		int n = 0;
		for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
			if (!tap.isEmpty()) {
				String[] xy = tap.split(",");
				Screen.tap(surface, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				settle(++n);
			}
		}
		surface.surfaceDestroyed(screen);
		controller.pause().stop().destroy();
	}

	/** Plays Android's part until the screen is at rest, then saves and prints it. */
	void settle(int n) throws Exception {
		for (int i = 0; i < 3000 && !(TB_Surface.state != 0 && TB_Surface.oldstate == TB_Surface.state
				&& !surface.spinning && !reelsTurning()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			completeSoundLoads();
			screen.waitFrames(1);
		}
		screen.waitFrames(2);
		String name = String.format("target/screens/%02d.png", n);
		try (FileOutputStream out = new FileOutputStream(name)) {
			screen.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(name + ": screen " + TB_Surface.state + " (0 title, 1 machine, 2 payouts), credits "
				+ surface.credits + ", lines " + surface.lines + ", per line " + surface.perline + ", bet "
				+ surface.bet + ", sound mode " + TB_Sound.soundMode);
	}
}
