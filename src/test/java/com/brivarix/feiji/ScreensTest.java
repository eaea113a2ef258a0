/*
 * Draws into one bitmap that every check reuses: draw clears it and calls a renderer method with
 * the view's whitePaint, and shows compares one pixel of the shot with one pixel of a sprite in
 * ResourceLoader.bitmaps. hold stops the game loop so the static state stays fixed while drawing,
 * and resume starts it again through surfaceChanged. Taps and screen waits happen between a resume
 * and the next hold. goTo uses pendingScreen to reach screens that no tap leads to directly.
 */
package com.brivarix.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the game to each screen of GameView.drawFrame and draws it. The surface gives no canvas
 * here, so the test holds the game thread and calls the screen's renderer method on a bitmap, as
 * drawFrame would; any exception fails the test, and a pixel of the screen must be its placeholder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest
{
	GameDriver	game;
	/**
	 * 480×800 matches the size resume passes to surfaceChanged, so a point on the shot is the same
	 * point on the screen.
	 */
	Bitmap		shot	= Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

	@Test
	public void everyScreenDrawsItsPlaceholders()
	{
		game = GameDriver.start();
		ScreenRenderer r = game.view.renderer;
		game.waitForScreen(2);
		assertTrue("menu music", GameView.soundPlayer.isMusicPlaying());
		game.tap(380, 40); // the left switch stops the music
		// The music switch acts on the tap itself, so its state is asserted with no wait.
		assertFalse(GameView.soundPlayer.isMusicPlaying());
		hold();
		draw(r::drawStartMenu);
		// Each check gives a sprite, a point inside it and the screen point where it must land:
		// the pixel of sprite 174 at 15,29 must show at 180,664.
		shows(174, 15, 29, 180, 664);
		shows(132, 63, 75, 380, 41); // the music switch, off
		game.tap(380, 40);
		assertTrue(GameView.soundPlayer.isMusicPlaying());
		draw(r::drawStartMenu);
		shows(132, 20, 75, 380, 41);
		// The screen is switched while the loop is held, so drawing screen 0 cannot race the loop;
		// it is set back to 2 before resuming.
		game.view.setScreen(0);
		draw(r::drawPlaceholder);
		shows(189, 5, 5, 240, 400);
		game.view.setScreen(2);
		resume();

		// help opens from the menu, turns its four pages with swipes and closes with its back button
		game.tap(100, 730);
		game.waitForScreen(11);
		// Each pass checks the filled dot 25 pixels further right and then swipes from x 300 to
		// 200 to turn the page, so the dot is checked at 209, 234, 259 and 284.
		for (int page = 0; page < 4; page++)
		{
			hold();
			draw(r::drawHelpPage);
			shows(103, 11, 11, 209 + page * 25, 719); // the filled page dot
			resume();
			game.touch(MotionEvent.ACTION_DOWN, 300, 400);
			game.touch(MotionEvent.ACTION_UP, 200, 400);
		}
		game.tap(440, 50);
		game.waitForScreen(2);
		game.tap(360, 730);
		game.waitForScreen(14);
		hold();
		draw(r::drawStatsPanel);
		shows(199, 20, 27, 165, 102);
		draw(r::drawStatsOverlay);
		shows(192, 200, 250, 235, 385);
		resume();
		game.tap(440, 50);
		game.waitForScreen(2);
		goTo(12);
		draw(r::drawCredits);
		shows(161, 30, 160, 172, 31);
		// drawLoading has no pixel check; it only has to draw without throwing.
		draw(r::drawLoading);

		// loading, then the level with its HUD, pause menu, shop, level end and result
		game.view.setScreen(1);
		// Screen 1 is drawn while held; after resume the loop carries on from it into the level,
		// screen 3.
		draw(r::drawTitleScreen);
		shows(123, 3, 20, 102, 512);
		resume();
		game.waitForScreen(3);
		game.waitFor("the free-play notice", () -> GameView.popupType == 4);
		game.tap(90, 730);
		game.tap(440, 50);
		hold();
		draw(r::drawTopBar);
		shows(84, 10, 20, 437, 30);
		draw(r::drawOptionMenu);
		shows(78, 30, 30, 135, 305);
		resume();
		// This tap in the pause menu opens the shop, screen 6.
		game.tap(240, 340);
		game.waitForScreen(6);
		hold();
		draw(r::drawWeaponUpgrade);
		shows(163, 238, 49, 300, 160);
		resume();
		game.tap(440, 50);
		game.waitForScreen(3);
		hold();
		draw(r::drawTopBar);
		shows(110, 20, 20, 320, 80); // the shop shares the coin, and the level keeps it
		GameView.levelRanks[0] = 3;
		GameView.endState = 1;
		GameView.endTimer = 0;
		// Drawn 40 times from endTimer 0, so the end sequence has moved on by the time the star is
		// checked.
		for (int i = 0; i < 40; i++)
			draw(r::drawLevelEnd);
		shows(186, 96, 30, 149, 244); // a filled star
		GameView.endState = 2;
		draw(r::drawPlayerStats);
		shows(200, 100, 100, 127, 251);
		// endState goes back to 0 before goTo resumes the loop.
		GameView.endState = 0;

		goTo(5);
		draw(r::drawLevelSelect);
		shows(117, 20, 20, 182, 181);
		goTo(10);
		draw(r::drawGameHud);
		shows(13, 5, 5, 5, 300);
		shows(92, 140, 95, 470, 100); // the commander talks first, on top
		game.stop();
	}

	/** Switches screens through the game loop, then holds it. */
	private void goTo(int screen)
	{
		resume();
		game.view.pendingScreen = screen;
		game.waitForScreen(screen);
		hold();
	}

	private void hold()
	{
		// Stopping the driver is what holds the loop; resume starts it again.
		game.stop();
	}

	private void resume()
	{
		// Reports a 480×800 surface, which restarts the game thread after hold.
		game.view.surfaceChanged(game.view.getHolder(), 0, 480, 800);
	}

	private void draw(BiConsumer<Canvas, Paint> screen)
	{
		// Clearing to transparent means a pixel left undrawn can never equal an opaque sprite
		// pixel.
		shot.eraseColor(0);
		screen.accept(new Canvas(shot), game.view.whitePaint);
	}

	private void shows(int sprite, int spriteX, int spriteY, int x, int y)
	{
		int pixel = ResourceLoader.bitmaps[sprite].getPixel(spriteX, spriteY);
		// Only a fully opaque sprite pixel is copied unchanged; a translucent one would blend with
		// what lies under it.
		assertEquals("sprite " + sprite + " is opaque there", 0xff, pixel >>> 24);
		// Hex strings make a failed comparison show readable colours.
		assertEquals("sprite " + sprite + " at " + x + "," + y, Integer.toHexString(pixel),
				Integer.toHexString(shot.getPixel(x, y)));
	}
}
