package com.rallelix.threebirds;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.media.SoundPool;
import java.util.HashMap;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Launches ThreeBirds under Robolectric and plays Android's part for the start and the tests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameCase {
	ActivityController<ThreeBirds> controller;
	ThreeBirds game;
	TB_Surface surface;
	Screen screen = new Screen();
	Canvas canvas = new Canvas(screen.bitmap);

	@Before
	public void reset() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The game's statics outlive a test in Robolectric's sandbox.
		TB_Surface.state = 0;
		TB_Surface.oldstate = -1;
		TB_Surface.additionalspins = 47;
		TB_Sound.soundMode = 0;
	}

	void launch() {
		controller = Robolectric.buildActivity(ThreeBirds.class).setup();
		game = controller.get();
		surface = game.surface;
	}

	/** Launches and draws the title's frame, then the machine's first. */
	void toMachine() {
		launch();
		frame();
		frame();
	}

	/** Draws one frame on the screen and completes the sound loads it asked for. */
	void frame() {
		surface.onDraw(canvas);
		completeSoundLoads();
	}

	/** Android's part: SoundPool tells of each requested load once it has decoded it. */
	static void completeSoundLoads() {
		SoundPool pool = TB_Sound.soundPool;
		HashMap<Integer, Integer> sounds = TB_Sound.soundMap;
		HashMap<Integer, Integer> status = TB_Sound.statusMap;
		if (pool == null || sounds == null || status == null || sounds.size() < 5) {
			return;
		}
		for (int sound : sounds.keySet()) {
			if (Integer.valueOf(0).equals(status.get(sounds.get(sound)))) {
				shadowOf(pool).notifyResourceLoaded(sound, true);
			}
		}
	}

	TB_Reel[] reels() {
		return new TB_Reel[] { surface.tr_one, surface.tr_two, surface.tr_three, surface.tr_four, surface.tr_five,
				surface.tr_six, surface.tr_seven, surface.tr_eight, surface.tr_nine };
	}

	boolean reelsTurning() {
		for (TB_Reel reel : reels()) {
			if (reel.spinning) {
				return true;
			}
		}
		return false;
	}

	void tapBoard(int x, int y) {
		float[] at = Screen.ofBoard(x, y);
		Screen.tap(surface, at[0], at[1]);
	}

	void spin() {
		tapBoard(830, 960);
	}

	int pixelOfBoard(int x, int y) {
		float[] at = Screen.ofBoard(x, y);
		return screen.bitmap.getPixel((int) at[0], (int) at[1]) & 0xFFFFFF;
	}
}
