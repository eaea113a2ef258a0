/*
 * Polls GameView's static screen state once per frame and prints a line each time it changes, with
 * the label from NAMES and, on the menu, whether music plays. It runs for the start.seconds
 * property (8 by default) of wall-clock time, then stops the surface.
 */
package com.brivarix.feiji;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, run by the README's start command: launches MainActivity in Robolectric, fires the
 * surface callbacks as a device would, runs the game loop and prints each screen it passes. From
 * the main menu it taps "start" so the loading screen and level 1 follow.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	/**
	 * Indexed by screenState; the empty entries are states with no label here, and a state above
	 * 14 would throw ArrayIndexOutOfBoundsException.
	 */
	static final String[]	NAMES	= { "title", "loading", "main menu", "level", "", "level select", "upgrade shop",
			"score", "", "", "story dialog", "help pages", "credits", "waiting", "more games" };

	@Test
	public void run()
	{
		GameDriver game = GameDriver.start();
		long end = System.currentTimeMillis() + Long.getLong("start.seconds", 8) * 1000;
		int shown = -1;
		boolean tapped = false;
		while (System.currentTimeMillis() < end)
		{
			int screen = GameView.screenState;
			if (screen != shown)
			{
				shown = screen;
				System.out.println("screen " + screen + ": " + NAMES[screen]
						+ (screen == 2 ? " (menu music " + (GameView.soundPlayer.isMusicPlaying() ? "on)" : "off)") : ""));
			}
			// The menu is tapped only once its animation step reads -1; the tapped flag keeps it
			// to a single tap at (240, 580) in the 480x800 virtual space.
			if (screen == 2 && GameView.menuAnimStep == -1 && !tapped)
			{
				tapped = true;
				game.tap(240, 580);
			}
			game.frames(1);
		}
		game.stop();
	}
}
