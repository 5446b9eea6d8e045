/*
 * Pins the game's rules by forcing outcomes: pay() fills each reel's wheel with one symbol so the
 * settled rows are known, flags a spin and lets one drawn frame settle it, and the tests read the
 * change in credits. Other tests step a reel by hand, answer sound loads by hand, relaunch over a
 * saved state and draw on canvases of both orientations. Each test starts from launch() or
 * toMachine(), since the surface and its reels exist only once the activity is set up.
 */
package com.rallelix.threebirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import java.util.Arrays;
import org.junit.Test;

/** The rules the jobs rest on. */
public class RulesTest extends GameCase {
	/**
	 * Settles one spin whose rows show the symbols of rows, e.g. "012 333 456" (top, middle,
	 * bottom, left to right), at 5 per line, and gives what it won.
	 */
	long pay(long credits, long lines, String rows) {
		surface.credits = credits;
		surface.lines = lines;
		surface.perline = 5;
		String[] row = rows.split(" ");
		TB_Reel[] reels = reels();
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				// Reels are column-major, index c*3+r: for "012 333 456" the middle row r=1 fills
				// reels 1, 4 and 7 with symbol 3.
				Arrays.fill(reels[c * 3 + r].wheel, row[r].charAt(c) - '0');
			}
		}
		// Setting spinning directly skips the bet check and deduction, so the return is the payout
		// alone, even where the bet would exceed the credits.
		surface.spinning = true;
		frame();
		return surface.credits - credits;
	}

	@Test
	public void payTableAndTwoBirdRule() {
		toMachine();
		int[] three = { 40, 30, 20, 15, 5, 12, 10 };
		int[] two = { 5, 4, 4, 3, 1, 3, 2 };
		for (int s = 0; s <= 6; s++) {
			// Three of a kind also collects the two-bird pay: symbol 0 on the middle line gives
			// 5*(40+5) = 225.
			assertEquals(5 * (three[s] + two[s]), pay(1000, 1, "012 " + s + s + s + " 345"));
		}
		// Any two equal symbols in a row pay two[s], wherever they sit; here two 3s on the top
		// row, which a second line adds, give 5*3 = 15.
		assertEquals(5 * 3, pay(1000, 2, "330 012 456"));
		assertEquals(5 * 3, pay(1000, 2, "303 012 456"));
		assertEquals(5 * 3, pay(1000, 2, "033 012 456"));
		// One line covers only the middle row, so the top row's pair pays nothing.
		assertEquals(0, pay(1000, 1, "033 012 456"));
		assertEquals(0, pay(1000, 2, "012 345 566"));
		// The bottom row's pair of 6s counts only from three lines on: 5*2 = 10.
		assertEquals(5 * 2, pay(1000, 3, "012 345 566"));
	}

	@Test
	public void symbolSevenCancelsTheSpinsWinnings() {
		toMachine();
		// Three 7s on a line wipe the 225 the top row's 000 would have paid.
		assertEquals(0, pay(1000, 3, "000 777 456"));
		assertTrue(shadowOf(TB_Sound.soundPool).wasResourcePlayed(R.raw.voice2));
		// Two 7s also cancel the spin's winnings, with the other voice.
		assertEquals(0, pay(1000, 3, "000 770 456"));
		assertTrue(shadowOf(TB_Sound.soundPool).wasResourcePlayed(R.raw.voice1));
		assertEquals(0, pay(1000, 3, "012 345 601"));
		assertTrue(shadowOf(TB_Sound.soundPool).wasResourcePlayed(R.raw.lose));
	}

	@Test
	public void creditsRefillOnlyAtExactlyZero() {
		toMachine();
		// From exactly zero a losing spin ends at 1000, a gain of 1000; from 1 credit it stays at
		// 1.
		assertEquals(1000, pay(0, 3, "012 345 601"));
		assertEquals(0, pay(1, 3, "012 345 601"));
	}

	@Test
	public void betOverCreditsIsRefused() {
		toMachine();
		surface.credits = 10;
		// The default bet is 3 lines at 5, so 15 over 10 credits: the tap changes nothing and no
		// reel moves.
		spin();
		assertEquals(10, surface.credits);
		assertFalse(surface.spinning || reelsTurning());
	}

	@Test
	public void reelWaitsItsDelayThenSwitchesEveryFiveSteps() {
		launch();
		TB_Reel reel = surface.tr_one;
		reel.spinDelay = 2;
		reel.total_switches = 2;
		reel.spinning = true;
		// With a delay of 2 and five steps a switch, the first switch lands on call 2+5 = 7 and
		// the second on call 12, where the reel stops.
		for (int call = 1; call <= 6; call++) {
			reel.DoStep();
			assertEquals(0, reel.pointer_bottom);
		}
		assertEquals(1, reel.play_switch);
		assertEquals(160, reel.showTop.height());
		reel.DoStep();
		assertEquals(1, reel.pointer_bottom);
		assertEquals(2, reel.pointer_top);
		for (int call = 1; call <= 5; call++) {
			assertTrue(reel.spinning);
			reel.DoStep();
		}
		assertEquals(2, reel.pointer_bottom);
		assertFalse(reel.spinning);
		// A stopped reel ignores further steps.
		reel.DoStep();
		assertEquals(2, reel.pointer_bottom);
	}

	@Test
	public void soundLoadStatusFollowsThePool() {
		launch();
		frame();
		// This draw skips completeSoundLoads, so the click's load is still pending at status 0.
		surface.onDraw(canvas);
		int click = TB_Sound.soundMap.get(R.raw.click);
		int win = TB_Sound.soundMap.get(R.raw.win);
		assertEquals(0, (int) TB_Sound.statusMap.get(click));
		shadowOf(TB_Sound.soundPool).notifyResourceLoaded(R.raw.click, false);
		shadowOf(TB_Sound.soundPool).notifyResourceLoaded(R.raw.win, true);
		// statusMap is keyed by the pool's sample id: -1 after a failed load, 1 after a good one.
		assertEquals(-1, (int) TB_Sound.statusMap.get(click));
		assertEquals(1, (int) TB_Sound.statusMap.get(win));
		TB_Sound.PlaySound(R.raw.click);
		// A sound whose load failed is not played.
		assertFalse(shadowOf(TB_Sound.soundPool).wasResourcePlayed(R.raw.click));
		TB_Sound.LoadSound(game, R.raw.click);
		TB_Sound.LoadSound(game, R.raw.win);
		// Loading again gives the failed sound a new sample id, back at 0, while the loaded one
		// keeps its id.
		assertNotEquals(click, (int) TB_Sound.soundMap.get(R.raw.click));
		assertEquals(0, (int) TB_Sound.statusMap.get(TB_Sound.soundMap.get(R.raw.click)));
		assertEquals(win, (int) TB_Sound.soundMap.get(R.raw.win));
	}

	@Test
	public void freshOrEmptySaveFallsBackToDefaults() {
		launch();
		assertFalse(surface.loaded);
		assertEquals(1000, surface.credits);
		assertEquals(15, surface.bet);
		surface.credits = 0;
		surface.lines = 1;
		// Saving zero credits counts as empty: the next launch restores the defaults, lines
		// included.
		surface.surfaceDestroyed(screen);
		launch();
		assertEquals(1000, surface.credits);
		assertEquals(3, surface.lines);
	}

	@Test
	public void touchesMapThroughTheLetterbox() {
		launch();
		surface.getTarget(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
		// A portrait 720x1280 canvas fits the square board 720 wide, centred at top 280.
		assertEquals(new Rect(0, 280, 720, 1000), surface.rect_target);
		// Cleared so that the landscape canvas below sets it again.
		surface.rect_target = null;
		canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
		frame();
		frame();
		assertEquals(new Rect(280, 0, 1000, 720), surface.rect_target);
		// The spin button at board (830, 960) maps to screen (863.6, 675), past the 280-pixel left
		// bar; the tap takes the 15 bet.
		Screen.tap(surface, 280 + 830 * 720 / 1024f, 960 * 720 / 1024f);
		assertEquals(985, surface.credits);
	}
}
