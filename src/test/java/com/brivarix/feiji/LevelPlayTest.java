/*
 * Plays level 1 through GameDriver with virtual-space touches and keys. Each check calls
 * playLevel, and the After method switches BillingStandIn payment off and stops the loop. hold and
 * resume stop and restart the game thread so shared statics can be changed without racing it.
 */
package com.brivarix.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;

import billing.BillingStandIn;

import java.util.Collections;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

/**
 * Level 1 played from MainActivity with touches and keys: flying, shooting, pick-ups, the bomb,
 * the transform, the pause menu and back key, and death with its revive offer and result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest
{
	GameDriver	game;

	@After
	public void stop()
	{
		// Payment is switched off every time so a check that turned it on cannot carry over into
		// the next.
		BillingStandIn.setPaying(false);
		game.stop();
	}

	/** From the menu through loading into level 1, past the free-play notice. */
	private void playLevel()
	{
		game = GameDriver.start();
		game.waitForScreen(2);
		game.tap(240, 580);
		game.waitForScreen(3);
		game.waitFor("the free-play notice", () -> GameView.popupType == 4);
		game.tap(90, 730);
		game.waitFor("the plane to stop blinking", () -> !GameView.player.invincible);
	}

	/**
	 * Scans live bullets for one with the given type and variant, which shows which gun and level
	 * are firing.
	 */
	private static boolean fires(int gunType, int gunLevel)
	{
		for (int i = 0; i < GameView.bullets.size(); i++)
		{
			Enemy shot = (Enemy) GameView.bullets.elementAt(i);
			if (shot.type == gunType && shot.variant == gunLevel)
				return true;
		}
		return false;
	}

	/** Holds the game loop so the test can set the scene, as ScreensTest does. */
	private void hold()
	{
		game.stop();
	}

	private void resume()
	{
		// Restarts the loop at a fixed 480x800, unlike GameDriver.start, which passes
		// MainActivity's size.
		game.view.surfaceChanged(game.view.getHolder(), 0, 480, 800);
	}

	@Test
	public void planeFollowsDragShootsAndCollectsPickUps()
	{
		playLevel();
		Plane plane = GameView.player;
		game.waitFor("a kill by the plane's gun", () -> EnemyPlane.killCount > 0 && plane.score > 0 && fires(0, 0));
		int x = (int) plane.posX, y = (int) plane.posY;
		game.touch(MotionEvent.ACTION_DOWN, x, y);
		game.touch(MotionEvent.ACTION_MOVE, x - 100, y - 50);
		game.waitFor("the plane to follow", () -> Math.abs(plane.posX - (x - 100)) < 2 && Math.abs(plane.posY - (y - 50)) < 2);
		assertEquals("banks to the left", 0, plane.frame);
		game.touch(MotionEvent.ACTION_UP, x - 100, y - 50);

		// every kind of pick-up laid on the plane takes its effect
		hold();
		Plane.shieldActive = false;
		plane.timeLeft = 5;
		plane.fuel = 0;
		int coins = Plane.stageIndex, bombs = Plane.bombCount, bonus = Plane.bonusCounter, earned = plane.pendingScore;
		GameView.powerups.removeAllElements();
		Vector<Powerup> laid = new Vector<Powerup>();
		// Seven pick-up types, each a power of two, are laid on the plane; index 2 is type 4, and
		// its frame 1 makes it the weapon for gun type 1.
		for (int type : new int[] { 1, 2, 4, 8, 16, 32, 128 })
			laid.add(new Powerup(plane.posX, plane.posY, type));
		laid.get(2).frame = 1; // the weapon of gun type 1
		GameView.powerups.addAll(laid);
		resume();
		// Waits until none of the laid pick-ups are still in the game's list.
		game.waitFor("the pick-ups taken", () -> Collections.disjoint(GameView.powerups, laid));
		// Fuel mends 10, so the timer goes from 5 to 15.
		assertEquals("fuel mends 10", 15F, plane.timeLeft, 0F);
		assertEquals(1, plane.gunType);
		assertTrue(plane.fuel >= 100);
		assertTrue(Plane.shieldActive);
		assertEquals(bombs + 1, Plane.bombCount);
		assertTrue(Plane.bonusCounter > bonus);
		assertTrue(Plane.stageIndex > coins);
		assertTrue(plane.pendingScore > earned);
		assertEquals("coins are saved at once", Plane.stageIndex, GameData.values[7]);
		game.waitFor("shots of the new gun", () -> fires(1, plane.gunLevel));
		game.stop();

		// the coins are there on the next launch
		int saved = Plane.stageIndex;
		// A fresh start reads the saved data again, so the same coin count shows the coins were
		// saved.
		game = GameDriver.start();
		game.waitForScreen(2);
		assertEquals(saved, Plane.stageIndex);
	}

	@Test
	public void bombButtonClearsTheScreenAndTransformNeedsFullEnergy()
	{
		playLevel();
		Plane plane = GameView.player;
		// Bombs held are weaponLevel plus bonusCounter; the button at (430, 745) uses one per
		// press.
		int held = Plane.weaponLevel + Plane.bonusCounter;
		assertTrue(held > 0);
		game.touch(MotionEvent.ACTION_DOWN, 430, 745);
		assertTrue(GameView.bombActive);
		game.waitFor("the bomb to go off", () -> !GameView.bombActive);
		assertEquals(held - 1, Plane.weaponLevel + Plane.bonusCounter);
		assertEquals("the bombs held are saved", Plane.weaponLevel, GameData.values[6]);
		assertFalse(GameView.effects.isEmpty());
		while (Plane.weaponLevel + Plane.bonusCounter > 0)
		{
			game.touch(MotionEvent.ACTION_DOWN, 430, 745);
			game.waitFor("the bomb to go off", () -> !GameView.bombActive);
		}
		// With no bombs left, the press opens popup 1, and (400, 200) closes it.
		game.touch(MotionEvent.ACTION_DOWN, 430, 745);
		assertEquals("no bombs left: the offer to buy some", 1, GameView.popupType);
		game.tap(400, 200);

		// (80, 740) is the transform button; it works only at the full fuel of 500.
		game.touch(MotionEvent.ACTION_DOWN, 80, 740);
		assertEquals("energy not full: the offer to buy it", 3, GameView.popupType);
		game.tap(400, 200);
		plane.fuel = 500;
		game.touch(MotionEvent.ACTION_DOWN, 80, 740);
		assertEquals(1, Plane.state);
		game.waitFor("the transformed plane", () -> Plane.state == 3);
		assertEquals("it fires the full beam", 2, plane.gunType);
		assertEquals(3, plane.gunLevel);
		game.waitFor("energy to drain", () -> plane.fuel < 480);
	}

	@Test
	public void pauseMenuAndBackKey()
	{
		playLevel();
		// (440, 50) pauses, and an unchanged scrollY over 5 frames shows the level stands still;
		// (240, 290) resumes.
		game.tap(440, 50);
		assertTrue(GameView.pauseMenuOpen);
		int scroll = GameView.scrollY;
		game.frames(5);
		assertEquals("the level stands still", scroll, GameView.scrollY);
		game.tap(240, 290);
		assertFalse(GameView.pauseMenuOpen);
		game.waitFor("the level to go on", () -> GameView.scrollY > scroll);

		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue("back pauses", GameView.pauseMenuOpen);
		// (240, 390) opens screen 6. Back returns to the paused level, back again goes to the
		// menu, and back on the menu opens an alert dialog.
		game.tap(240, 390);
		game.waitForScreen(6);
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitForScreen(3);
		assertTrue("back to the paused level", GameView.pauseMenuOpen && GameView.scrollY > scroll);
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitForScreen(2);
		game.key(KeyEvent.KEYCODE_BACK);
		assertNotNull("the menu asks before leaving", ShadowAlertDialog.getLatestAlertDialog());
	}

	/** An enemy from the level data appears on the plane while it has one hit left. */
	private void dieOnAnEnemy()
	{
		game.waitFor("the plane to stop blinking", () -> !GameView.player.invincible);
		hold();
		Plane plane = GameView.player;
		plane.timeLeft = 10;
		enemyOnThePlane();
		resume();
		game.waitFor("the revive offer", () -> GameView.popupType == 2);
		assertTrue(plane.dead);
	}

	private void enemyOnThePlane()
	{
		Plane.shieldActive = false;
		LevelEntry entry = new LevelEntry();
		entry.spawnX = (int) GameView.player.posX;
		entry.spawnY = (int) GameView.player.posY;
		entry.hp = 1;
		entry.allocPoints(0);
		// Inserting at levelCursor makes this the next record to spawn, placed at the plane's
		// position with 1 hp.
		GameView.levelData.insertElementAt(entry, game.view.levelCursor);
	}

	@Test
	public void deathOffersReviveThenTheResultScreen()
	{
		playLevel();
		Plane plane = GameView.player;
		game.waitFor("some score", () -> plane.score > 0);
		dieOnAnEnemy();
		int score = plane.score;
		// Payment on makes the revive at (240, 530) go through; it restores timeLeft to 20 and
		// keeps the score.
		BillingStandIn.setPaying(true);
		game.tap(240, 530);
		game.waitFor("the revive", () -> GameView.popupType == 0 && !GameView.purchasing);
		assertFalse(plane.dead);
		assertEquals(20F, plane.timeLeft, 0F);
		assertEquals("the score is kept", score, plane.score);
		game.frames(3);
		assertFalse("the plane is back in play", plane.dead || plane.finished);

		BillingStandIn.setPaying(false);
		// The vibrator is reset so the pattern checked belongs to the second death only.
		ShadowVibrator.reset();
		dieOnAnEnemy();
		assertNotNull("the second death shakes the phone too", shadowOf(game.view.vibrator).getPattern());
		// (400, 200) declines the revive, which leads to end state 2 and at least one star in
		// values[14].
		game.tap(400, 200);
		assertEquals("declined: the result screen", 2, GameView.endState);
		assertTrue("a star for the score", GameData.values[14] >= 1);
		hold();
		// Another enemy is spawned over the wreck after the result screen appears; the cursor
		// moving past it shows the level kept running, and (110, 640) still leads to the menu.
		int cursor = game.view.levelCursor;
		enemyOnThePlane();
		resume();
		game.waitFor("an enemy over the wreck", () -> game.view.levelCursor > cursor);
		game.frames(1);
		assertFalse("the result screen still answers", plane.finished);
		game.tap(110, 640);
		game.waitForScreen(2);
	}
}
