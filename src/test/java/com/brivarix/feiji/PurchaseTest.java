/*
 * Drives the game through MainActivity with GameDriver and checks purchases and the free-play
 * limit by reading GameView's, Plane's and GameData's static fields. Most tests follow one path:
 * startLevel reaches the free-play notice, buy taps the purchase button and waits for the answer,
 * and the assertions then read the state that answer left. Whether a purchase is paid is chosen
 * with BillingStandIn.setPaying before GameDriver.start. dailyResetBranches skips the menus and
 * runs ResultPoller directly on fields the test sets by hand.
 */
package com.brivarix.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import billing.BillingStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Purchases through the billing stand-in and the free-play limit, run from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	/**
	 * The running game; a test may replace it with a relaunch partway through, so stop ends
	 * whichever instance is current.
	 */
	GameDriver	game;

	@After
	public void stop()
	{
		// Puts paying back to false, so a later test that never sets it sees purchases refused, as
		// unpaidPurchasesAreRefused expects.
		BillingStandIn.setPaying(false);
		game.stop();
	}

	/** Starts a level from the menu and waits for the free-play notice. */
	private void startLevel()
	{
		game.waitForScreen(2);
		game.tap(240, 580);
		game.waitForScreen(3);
		// Every start of a level shows the free-play notice first, so callers can read trialCount
		// at once, and must either dismiss it with back or buy from it.
		game.waitFor("the free-play notice", () -> GameView.popupType == 4);
	}

	private void buy()
	{
		// Taps the purchase button of whichever popup is open. The answer arrives later, and
		// waiting for purchasing to clear is what lets callers assert its effects right after.
		game.tap(240, 530);
		game.waitFor("the purchase answer", () -> !GameView.purchasing);
	}

	@Test
	public void freePlaysCountDownAndComeBackOnANewDay()
	{
		game = GameDriver.start();
		// Each of three plays raises trialCount by one: the first start shows 1 and the third
		// shows 3.
		for (int play = 1; play <= 3; play++)
		{
			startLevel();
			assertEquals(play, GameView.trialCount);
			game.key(KeyEvent.KEYCODE_BACK); // plays on
			assertEquals(0, GameView.popupType);
			game.key(KeyEvent.KEYCODE_BACK); // pause
			game.key(KeyEvent.KEYCODE_BACK); // leave
			game.waitForScreen(2);
		}
		// At the fourth start the count is 4 and a single back returns to the menu, where earlier
		// backs let play go on.
		startLevel();
		assertEquals(4, GameView.trialCount);
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitForScreen(2);
		assertEquals("the plays used are kept", 4, GameData.values[24]);
		game.stop();

		// the next day: the stored date is another one
		game.activity.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putInt("systemtime", 0).commit();
		// The stored date was changed and committed before this relaunch, so the start sees a new
		// day, the plays used drop to 0, and the next level counts from 1 again.
		game = GameDriver.start();
		game.waitFor("the daily reset", () -> GameData.values[24] == 0);
		startLevel();
		assertEquals(1, GameView.trialCount);
	}

	@Test
	public void unpaidPurchasesAreRefused()
	{
		game = GameDriver.start();
		startLevel();
		buy();
		game.waitForScreen(2);
		// With purchases refused, the unlock ends the level and the count stays at 1, the play
		// that reached the notice.
		assertEquals("the unlock refused ends the level", 1, GameView.trialCount);
		assertEquals(0, GameData.values[21]);

		startLevel();
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitFor("the plane in play", () -> !GameView.player.invincible);
		// lastScore is forced so that the saved best score can be compared with a known value.
		GameView.lastScore = 300001;
		GameView.player.finished = true; // the plane's time runs out
		game.waitFor("the revive offer", () -> GameView.popupType == 2);
		buy();
		// A refused revive goes straight to the result screen, endState 2, and the best score is
		// still saved.
		assertEquals("revive refused: the result screen", 2, GameView.endState);
		assertEquals("the best score is saved", 300001, GameData.values[8]);

		// a locked level stays locked
		game.view.pendingScreen = 5;
		// Setting pendingScreen lets the game loop switch to the level select, screen 5, without
		// menu taps.
		game.waitForScreen(5);
		game.tap(440, 370); // the arrow turns the carousel to level 2
		// selectedLevel counts from 0, so level 2 is 1.
		game.waitFor("level 2 in front", () -> GameView.selectedLevel == 1);
		game.tap(240, 370);
		// Tapping a locked level opens popup 4, the same type as the free-play notice; a refused
		// buy leaves values[20] at 0 and the player on screen 5.
		assertEquals(4, GameView.popupType);
		buy();
		assertEquals(0, GameData.values[20]);
		assertEquals(5, GameView.screenState);
	}

	@Test
	public void paidPurchasesTakeEffectAndAreSaved()
	{
		BillingStandIn.setPaying(true);
		game = GameDriver.start();
		startLevel();
		// stageIndex is read as the coin count, and the paid unlock adds 1000 to it.
		int coins = Plane.stageIndex;
		buy();
		// A paid unlock sets the plays-used value to 5, which the daily reset keeps (see
		// dailyResetBranches).
		assertEquals("unlocked for good", 5, GameData.values[24]);
		assertEquals(coins + 1000, Plane.stageIndex);
		game.waitFor("the plane in play", () -> !GameView.player.invincible);

		// With fuel at 0, the touch at this point opens the energy offer, popup 3.
		GameView.player.fuel = 0;
		game.touch(MotionEvent.ACTION_DOWN, 80, 740);
		assertEquals(3, GameView.popupType);
		buy();
		// The tolerance of 20 allows the fuel to change over the frames that run before this
		// check.
		assertEquals("energy bought: the transform starts", 500, GameView.player.fuel, 20);
		assertTrue(Plane.state != 0);

		// Both are cleared so the bomb purchase must show exactly 6, the same value stored in
		// values[6].
		Plane.weaponLevel = 0;
		Plane.bonusCounter = 0;
		game.touch(MotionEvent.ACTION_DOWN, 430, 745);
		assertEquals(1, GameView.popupType);
		buy();
		assertEquals("six bombs", 6, Plane.weaponLevel);
		assertEquals(6, GameData.values[6]);

		game.key(KeyEvent.KEYCODE_BACK);
		game.key(KeyEvent.KEYCODE_BACK);
		// Two backs leave the level for the menu, and the tap there opens the shop, screen 6.
		game.waitForScreen(2);
		game.tap(250, 660);
		game.waitForScreen(6);
		coins = Plane.stageIndex;
		// The x is the centre of the first item, computed from the view's own layout fields.
		game.tap(GameView.itemGap + GameView.itemWidth / 2, 740);
		assertEquals(5, GameView.popupType);
		buy();
		// The first pack adds 250 in all, bonus included, and values[7] keeps the same total as
		// stageIndex.
		assertEquals("the first coin pack and its bonus", coins + 250, Plane.stageIndex);
		assertEquals(Plane.stageIndex, GameData.values[7]);
	}

	@Test
	public void paidUnlockOpensTheLaterLevels()
	{
		BillingStandIn.setPaying(true);
		game = GameDriver.start();
		game.waitForScreen(2);
		game.view.pendingScreen = 5;
		game.waitForScreen(5);
		game.tap(440, 370);
		game.waitFor("level 2 in front", () -> GameView.selectedLevel == 1);
		game.tap(240, 370);
		// A paid unlock sets values[20] to 1 and enters level 2 through screen 10.
		buy();
		game.waitForScreen(10);
		assertEquals("unlocked", 1, GameData.values[20]);
		game.touch(MotionEvent.ACTION_DOWN, 400, 780); // skips the story
		game.waitForScreen(3);
		// scrollY is copied to a local because the lambda needs an effectively final value; a rise
		// of more than 20 shows the level is moving.
		int scroll = GameView.scrollY;
		game.waitFor("level 2 under way", () -> GameView.scrollY > scroll + 20);
		assertEquals(1, GameView.currentLevel);
	}

	@Test
	public void dailyResetBranches()
	{
		game = GameDriver.start();
		game.waitForScreen(2);
		GameView view = game.view;
		// The saved month and day are set from these values, so the first run sees today's date.
		int month = game.activity.getTimeField(1) + 1, day = game.activity.getTimeField(2);

		// the same day keeps the plays used; an unlocked game keeps its 5 on a new day
		GameView.savedStatD = month;
		GameView.savedStatC = day;
		GameView.trialCount = 3;
		view.flagL = true;
		// ResultPoller.run is called on the test thread to make one daily check without the game
		// loop, and flagL is set before every call.
		new ResultPoller(view, new Message()).run();
		// Same month and day: the 3 plays used are kept.
		assertEquals(3, GameView.trialCount);
		// day + 1 makes the stored date differ; an unlocked count of 5 stays 5, and today's day
		// and month go to values[27] and values[28].
		GameView.savedStatC = day + 1;
		GameView.trialCount = 5;
		view.flagL = true;
		new ResultPoller(view, new Message()).run();
		assertEquals(5, GameData.values[24]);
		assertEquals(day, GameData.values[27]);
		assertEquals(month, GameData.values[28]);

		// without a network nothing is saved and the network error shows
		ConnectivityManager manager = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the run shows the error dialog, and values[24] keeps the earlier
		// 5 rather than the 2 just set.
		shadowOf(manager).setActiveNetworkInfo(null);
		GameView.trialCount = 2;
		view.flagL = true;
		new ResultPoller(view, new Message()).run();
		game.waitFor("the network error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(5, GameData.values[24]);
	}
}
