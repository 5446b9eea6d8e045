/*
 * Drives each player-facing job end to end through the launched activity: taps go through Screen's
 * mapping of board points, frames are drawn by hand with frame() so each step is deterministic,
 * and outcomes are read from the surface's fields, the sound pool's recorded playbacks and probe
 * pixels of the drawn screen. The ad test also idles the main looper, where the ad listener's
 * answers arrive after loadAd and showAd. The last test instead runs the game's own drawing thread
 * on Screen and waits for the frames it posts.
 */
package com.rallelix.threebirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** One test a job, through ThreeBirds as it joins the game. Positions are on the 1024 board. */
public class ThreeBirdsTest extends GameCase {
	/**
	 * RGB colours, alpha masked off by pixelOfBoard, expected at the probe points: the cabinet,
	 * the title splash, the payouts screen and a row lamp lit or unlit.
	 */
	static final int CABINET = 0x3B4A6B, SPLASH = 0xFDD835, PAYOUTS = 0xE1BEE7, LAMP_LIT = 0xFFF59D, LAMP_UNLIT = 0x303030;

	void untilPaid() {
		// The cap keeps a spin that never settles from hanging the test.
		for (int i = 0; i < 1000 && surface.spinning; i++) {
			frame();
		}
	}

	@Test
	public void launchGoesFromTitleToMachine() {
		launch();
		assertSame(surface, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		frame();
		// The first frame shows the title and already moves state to 1, the machine, whose frame
		// comes next.
		assertEquals(SPLASH, pixelOfBoard(512, 512));
		assertEquals(1, TB_Surface.state);
		frame();
		assertEquals(CABINET, pixelOfBoard(900, 600));
		assertEquals(512, surface.img_birds.getWidth());
		assertNotNull(surface.img_buttons);
		assertNotNull(surface.img_letters);
		assertNotNull(surface.backgroundPlayer);
		// All five sounds were requested and every load answered, none left pending at 0.
		assertEquals(5, TB_Sound.statusMap.size());
		assertFalse(TB_Sound.statusMap.containsValue(0));
	}

	@Test
	public void spinTakesBetTurnsAllReelsAndPaysLines() {
		toMachine();
		// Column-major like reels(): indices 1, 4 and 7 are the middle row.
		int[] symbols = { 0, 2, 4, 1, 2, 5, 3, 2, 6 }; // the middle row shows three of symbol 2
		for (int i = 0; i < 9; i++) {
			Arrays.fill(reels()[i].wheel, symbols[i]);
		}
		spin();
		// The default bet of 3 lines at 5 is taken as the reels start: 1000 - 15.
		assertEquals(985, surface.credits);
		for (TB_Reel reel : reels()) {
			assertTrue(reel.spinning);
		}
		untilPaid();
		for (TB_Reel reel : reels()) {
			assertEquals(reel.total_switches, reel.switches);
		}
		// Three 2s pay 20 plus the pair's 4, at 5 per line: 985 + 120 = 1105.
		assertEquals(985 + 5 * (20 + 4), surface.credits);
		assertTrue(shadowOf(TB_Sound.soundPool).wasResourcePlayed(R.raw.win));
	}

	@Test
	public void linesLightTheirRowLamps() {
		toMachine();
		tapBoard(320, 960);
		frame();
		assertEquals(1, surface.lines);
		assertEquals(5, surface.bet);
		// Lamp probes: x 192 and 784 are the left and right columns, y 112, 272 and 432 the top,
		// middle and bottom rows; one line lights only the middle row.
		assertEquals(LAMP_UNLIT, pixelOfBoard(192, 112));
		assertEquals(LAMP_LIT, pixelOfBoard(784, 272));
		assertEquals(LAMP_UNLIT, pixelOfBoard(192, 432));
		// Two lines add the top row, three the bottom.
		tapBoard(448, 960);
		frame();
		assertEquals(10, surface.bet);
		assertEquals(LAMP_LIT, pixelOfBoard(784, 112));
		assertEquals(LAMP_UNLIT, pixelOfBoard(784, 432));
		tapBoard(576, 960);
		frame();
		assertEquals(15, surface.bet);
		assertEquals(LAMP_LIT, pixelOfBoard(192, 432));
	}

	@Test
	public void betPerLineGoesUpAndDownWithinCredits() {
		toMachine();
		// Up raises the bet per line by one; the bet is 3 lines times it, 6*3 = 18.
		tapBoard(192, 960);
		assertEquals(6, surface.perline);
		assertEquals(18, surface.bet);
		tapBoard(192, 832);
		tapBoard(192, 832);
		assertEquals(4, surface.perline);
		assertEquals(12, surface.bet);
		surface.credits = 20;
		surface.perline = 6;
		// 7 per line would bet 21 over 20 credits, so the tap is refused.
		tapBoard(192, 960);
		assertEquals(6, surface.perline);
		assertEquals(18, surface.bet);
		surface.credits = 10;
		// Down to 5 would still bet 15 over 10 credits; the game ends at 2 lines and a bet of 10.
		tapBoard(192, 832);
		assertEquals(2, surface.lines);
		assertEquals(10, surface.bet);
	}

	@Test
	public void soundButtonCyclesModesMutingMusicAndEffects() {
		toMachine();
		// Per mode, music volume then effect volume: mode 1 mutes music, 2 mutes effects, 3 both,
		// 0 neither.
		float[][] musicAndEffects = { { 0, 1 }, { 1, 0 }, { 0, 0 }, { 1, 1 } };
		for (int mode = 1; mode <= 4; mode++) {
			tapBoard(704, 960);
			assertEquals(mode % 4, TB_Sound.soundMode);
			TB_Sound.PlaySound(R.raw.click);
			List<ShadowSoundPool.Playback> clicks = shadowOf(TB_Sound.soundPool).getResourcePlaybacks(R.raw.click);
			assertEquals(musicAndEffects[mode - 1][0], shadowOf(surface.backgroundPlayer).getLeftVolume(), 0);
			assertEquals(musicAndEffects[mode - 1][1], clicks.get(clicks.size() - 1).leftVolume, 0);
		}
		TB_Sound.LoadSound(game, R.raw.rep1);
		completeSoundLoads();
		// Music played through the pool starts afresh after StopAll, which gives two playbacks.
		TB_Sound.PlayBGM(R.raw.rep1);
		TB_Sound.StopAll();
		TB_Sound.PlayBGM(R.raw.rep1);
		assertEquals(2, shadowOf(TB_Sound.soundPool).getResourcePlaybacks(R.raw.rep1).size());
	}

	@Test
	public void payoutsOpenWhenFingerLiftsAndTouchReturns() {
		toMachine();
		float[] pays = Screen.ofBoard(704, 832);
		Screen.touch(surface, MotionEvent.ACTION_DOWN, pays[0], pays[1]);
		// The press alone does nothing; the payouts open on release.
		assertEquals(1, TB_Surface.state);
		Screen.touch(surface, MotionEvent.ACTION_UP, pays[0], pays[1]);
		frame();
		assertEquals(PAYOUTS, pixelOfBoard(512, 512));
		// A press anywhere on the payouts returns to the machine.
		Screen.touch(surface, MotionEvent.ACTION_DOWN, 10, 10);
		frame();
		assertEquals(CABINET, pixelOfBoard(900, 600));
	}

	@Test
	public void surfaceLifecycleSavesAndNextLaunchRestores() {
		toMachine();
		tapBoard(448, 960);
		tapBoard(192, 960);
		surface.credits = 777;
		// Destroying the surface saves; 2 lines at 6 per line give a bet of 12.
		surface.surfaceDestroyed(screen);
		controller.pause().stop().destroy();
		launch();
		assertEquals(777, surface.credits);
		assertEquals(2, surface.lines);
		assertEquals(6, surface.perline);
		assertEquals(12, surface.bet);
	}

	@Test
	public void adComesAfterFiftySpinsAndPlayReturns() {
		toMachine();
		// This spin brings the counter to 50, so the next spin tap opens the ad instead of
		// betting.
		TB_Surface.additionalspins = 49;
		spin();
		untilPaid();
		assertEquals(50, TB_Surface.additionalspins);
		long credits = surface.credits;
		spin();
		assertEquals(0, TB_Surface.state);
		assertEquals(credits, surface.credits);
		frame();
		// Frames and looper idles alternate: the state goes 0 after the frame, 1 when the looper
		// answers loaded, 2 after the next frame, 3 when it answers dismissed.
		assertNotNull(game.advert);
		assertEquals(0, game.ad_state);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, game.ad_state);
		frame();
		assertEquals(2, game.ad_state);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, game.ad_state);
		frame();
		frame();
		// Play returns to the machine with the counter reset.
		assertEquals(1, TB_Surface.state);
		assertEquals(CABINET, pixelOfBoard(900, 600));
		assertEquals(0, TB_Surface.additionalspins);
	}

	@Test
	public void surfaceRunsAndStopsTheDrawingLoop() throws Exception {
		launch();
		TB_Machine first = new TB_Machine(screen, surface);
		surface.machine = first;
		surface.surfaceCreated(screen);
		surface.surfaceChanged(screen, PixelFormat.RGBA_8888, Screen.WIDTH, Screen.HEIGHT);
		// Waiting on posted frames ties the pixel read to real drawing by the thread.
		screen.waitFrames(5);
		assertTrue(first.isAlive());
		assertEquals(CABINET, screen.frame().getPixel(700, 700) & 0xFFFFFF);
		// Pausing stops the thread and releases the music player, whose state is END.
		controller.pause();
		assertFalse(first.isAlive());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(surface.backgroundPlayer).getState());
		controller.resume();
		// Resuming starts a fresh thread; destroying the surface stops it.
		assertNotSame(first, surface.machine);
		assertTrue(surface.machine.isAlive());
		surface.surfaceDestroyed(screen);
		assertFalse(surface.machine.isAlive());
	}
}
