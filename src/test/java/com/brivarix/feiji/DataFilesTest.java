/*
 * Runs one long scenario on the real data files. After level 1 loads it checks the parsed counts,
 * waits for a kill and a pick-up, and drives the level select with a swipe and taps. It then stops
 * the loop and calls the HUD draw once per frame to step the story dialog in a fixed order, and
 * restarts the loop to load the level.
 */
package com.brivarix.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The raw data files drive level 1 (routes, shot patterns, level records), the story dialog and
 * the level select, through GameView's own parsers and screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DataFilesTest
{
	@Test
	public void dataFilesDriveTheLevelTheDialogAndTheLevelSelect()
	{
		GameDriver game = GameDriver.start();
		game.waitForScreen(2);
		game.tap(240, 580);
		game.waitForScreen(3);
		assertEquals(3, GameView.routeCount);
		PathPoints curve = (PathPoints) GameView.paths.elementAt(1);
		assertEquals(100, curve.count);
		// ys[99] is the last of 100 points; 880 lies past the 800-high screen, so enemies on this
		// curve leave the bottom.
		assertEquals(880F, curve.ys[99], 1F); // from the top to past the bottom of the screen
		assertTrue("the curve swings sideways", curve.xs[30] > 40F && curve.xs[70] < -40F);
		assertEquals(2, GameView.enemyPatterns.size());
		assertEquals(200, GameView.levelData.size());

		// enemies come down their routes into the plane's fire, die and drop pick-ups
		game.waitFor("the free-play notice", () -> GameView.popupType == 4);
		game.tap(90, 730);
		game.waitFor("a kill", () -> EnemyPlane.killCount > 0);
		game.waitFor("a pick-up", () -> GameView.powerups != null && GameView.powerups.size() > 0);

		// level select: texts, a swipe to level 2, which is locked, and the arrow back to level 1
		game.view.pendingScreen = 5;
		game.waitForScreen(5);
		assertEquals(6, GameView.laneExtras.size());
		assertTrue(((String) GameView.laneExtras.elementAt(1)).startsWith("\u7b2c\u4e8c\u5173"));
		// Down at x 300 and up at x 200 is a 100-pixel drag to the left, which moves the lane to
		// the next level.
		game.touch(MotionEvent.ACTION_DOWN, 300, 370);
		game.touch(MotionEvent.ACTION_UP, 200, 370);
		game.waitFor("level 2 in the middle", () -> GameView.selectedLevel == 1 && GameView.laneMove == 0);
		game.tap(240, 370);
		assertEquals("a locked level asks for the unlock", 4, GameView.popupType);
		// (420, 200) closes the unlock popup, and (30, 370) is the left arrow back to level 1.
		game.tap(420, 200);
		game.tap(30, 370);
		game.waitFor("level 1 in the middle", () -> GameView.selectedLevel == 0 && GameView.laneMove == 0);
		game.tap(240, 370);

		// the story dialog types its lines, speaker by speaker, then the level loads
		game.waitForScreen(10);
		assertEquals(15, GameView.dialogEntries.size());
		assertEquals(3, GameView.waveList.size());
		// The loop is stopped so the game thread cannot also advance the typing; each drawGameHud
		// call below then counts as exactly one frame.
		game.stop();
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		game.view.renderer.drawGameHud(canvas, game.view.whitePaint);
		assertEquals("one character a frame", 1, ScreenRenderer.typeIndex);
		int frames = 1;
		// Capped at 500 frames, so a dialog that never finishes fails on the assertions that
		// follow instead of hanging.
		while (!GameView.lobbyDone && frames++ < 500)
			game.view.renderer.drawGameHud(canvas, game.view.whitePaint);
		assertEquals(3, GameView.waveIndex);
		assertEquals("the commander's last line", 2, GameView.currentWaves[0].line);
		assertEquals("the pilot's answer", 1, GameView.currentWaves[1].line);
		// Calling surfaceChanged again restarts the loop, which then loads the level.
		game.view.surfaceChanged(game.view.getHolder(), 0, 480, 800);
		game.waitForScreen(3);
		game.stop();
	}
}
