/*
 * Reads the shop's answers from GameView.confirmState (1 too few coins, 0 asks to confirm, 2
 * bought, -1 closed) and uses Plane.stageIndex as the coin count. The same tap at 240,530 answers
 * each of these popups.
 */
package com.brivarix.feiji;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The upgrade shop from the main menu: a part asks for confirmation, too few coins are refused,
 * and a part bought costs its coins and is kept on the next launch.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest
{
	GameDriver	game;

	@After
	public void stop()
	{
		game.stop();
	}

	@Test
	public void partsAreBoughtWithCoins()
	{
		game = GameDriver.start();
		game.waitForScreen(2);
		game.tap(250, 660);
		game.waitForScreen(6);
		// A fresh game starts with no coins.
		assertEquals(0, Plane.stageIndex);
		game.tap(400, 150); // the first part, "buy"
		assertEquals("not enough coins", 1, GameView.confirmState);
		game.tap(240, 530);
		assertEquals(-1, GameView.confirmState);

		Plane.stageIndex = 500;
		game.tap(400, 150);
		assertEquals("asks to confirm", 0, GameView.confirmState);
		game.tap(240, 530);
		assertEquals("bought", 2, GameView.confirmState);
		// 500 minus the first part's price leaves 380, so the part costs 120; values[7] keeps the
		// coins, and values[1] and savedStats[0] keep the value 3.
		assertEquals(380, Plane.stageIndex);
		assertEquals(380, GameData.values[7]);
		assertEquals(3, GameData.values[1]);
		assertEquals(3, Plane.savedStats[0]);
		game.tap(240, 530);
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitForScreen(2);
		assertEquals("the stronger body is in use", 3, Plane.startFuel);
		game.stop();

		// A new launch must read back both the part and the coins.
		game = GameDriver.start();
		game.waitForScreen(2);
		assertEquals(3, Plane.startFuel);
		assertEquals(380, Plane.stageIndex);
	}
}
