/*
 * Calls GameView's static parsers and the game objects directly on small inline data strings,
 * without the game loop. load resets the shared statics before every check so each starts from the
 * same routes, patterns, level records, bullets and four inactive wingmen. The checks then trace
 * routes, hit boxes, damage, the shield and timer, the transform and the fire rate.
 */
package com.brivarix.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules under a level: the data parsers, enemies walking their routes, hit tests, damage, and
 * the plane's hits, energy, transform and fire rate.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest
{
	// route 0: two straight segments, down then right, stopping nowhere; route 1: one curve
	static final String	ROUTES	= "2,\r\n0,2,0,0,0,500,4,0,2,0,500,500,500,4,0,3,\r\n0,3,0,0,500,0,500,500,3,1,9,\r\n";
	/**
	 * Two shot patterns: the first has one bullet at x offset -20 firing every 25, and the second
	 * ("0,") has none.
	 */
	static final String	SHOTS	= "2,\r\n1,-20,30,0,1,0,25,\r\n0,\r\n";
	/**
	 * Two level records; the field meanings used below (spawn time, type, spawn y, loops, route
	 * index, drop mask, mode, hp, wait points) come from the assertions.
	 */
	static final String	LEVEL	= "10,1,100,-30,0,5,-1,1,36,7,0,\r\n20,50,200,-40,1,100,0,0,0,0,1,2,15,\r\n";

	@Before
	public void load()
	{
		// The vectors are replaced because the parsers add to whatever is already there.
		GameView.paths = new Vector();
		GameView.enemyPatterns = new Vector();
		GameView.levelData = new Vector();
		GameView.loadRouteData(ROUTES.getBytes());
		GameView.loadEnemyData(SHOTS.getBytes());
		GameView.loadLevelData(LEVEL.getBytes());
		GameView.currentLevel = 0;
		GameView.lastScore = 0;
		GameView.gamePhase = 1;
		GameView.bullets = new Vector();
		GameView.soundPlayer = new SoundPlayer();
		// The transform check switches wingmen on, so four inactive ones are laid out fresh each
		// time.
		GameView.wingmen = new Missile[4];
		for (int i = 0; i < 4; i++)
		{
			GameView.wingmen[i] = new Missile(0, 0);
			GameView.wingmen[i].deactivate();
		}
	}

	@Test
	public void parsersReadRoutesShotPatternsAndLevelRecords()
	{
		assertEquals(2, GameView.routeCount);
		Route down = GameView.routes[0];
		assertEquals(2, down.segments.size());
		assertEquals(8, down.pointTotal);
		assertEquals("the last number is the angle table", 3, down.currentId);
		Trajectory second = (Trajectory) down.segments.elementAt(1);
		// Coordinates are thousandths of the screen: 500 of 1000 gives 400 of 800 high and 240 of
		// 480 wide.
		assertEquals(400F, second.ys[0], 0F); // 500 thousandths of 800
		assertEquals(240F, second.xs[1], 0F); // of 480
		assertFalse(second.curved);
		PathPoints path = (PathPoints) GameView.paths.elementAt(0);
		// Each straight segment gives 4 points and leaves out its end: (0,0) to (0,400) steps by
		// 100, then (0,400) to (240,400) steps by 60.
		float[][] expected = { { 0, 0 }, { 0, 100 }, { 0, 200 }, { 0, 300 }, { 0, 400 }, { 60, 400 }, { 120, 400 },
				{ 180, 400 } };
		for (int i = 0; i < 8; i++)
		{
			assertEquals(expected[i][0], path.xs[i], 0.01F);
			assertEquals(expected[i][1], path.ys[i], 0.01F);
		}
		PathPoints curve = (PathPoints) GameView.paths.elementAt(1);
		assertTrue(((Trajectory) GameView.routes[1].segments.elementAt(0)).curved);
		assertEquals(9, GameView.routes[1].currentId);
		// The three control points (0,0), (240,0) and (240,400) at t = 0.5 give x = 0.25*0 +
		// 0.5*240 + 0.25*240 = 180 and y = 0.25*0 + 0.5*0 + 0.25*400 = 100; the third point is the
		// end, 400.
		assertEquals("half way along the curve", 180F, curve.xs[1], 0.01F);
		assertEquals(100F, curve.ys[1], 0.01F);
		assertEquals(400F, curve.ys[2], 0.01F);

		Bullet shot = (Bullet) ((BulletGroup) GameView.enemyPatterns.elementAt(0)).bullets.elementAt(0);
		assertEquals(-20F, shot.x, 0F);
		assertEquals(25, shot.interval);
		assertEquals(0, ((BulletGroup) GameView.enemyPatterns.elementAt(1)).bullets.size());

		assertEquals(2, GameView.levelData.size());
		LevelEntry first = (LevelEntry) GameView.levelData.elementAt(0);
		assertEquals(10, first.spawnTime);
		assertEquals(1, first.type);
		assertEquals(-30, first.spawnY);
		assertEquals(-1, first.loops);
		assertEquals(1, first.aiIndex);
		assertEquals(36, first.dropMask);
		assertEquals(7, first.mode);
		LevelEntry second2 = (LevelEntry) GameView.levelData.elementAt(1);
		assertEquals(50, second2.type);
		assertEquals(100, second2.hp);
		assertEquals(1, second2.pointCount);
		assertEquals(2, second2.pointIds[0]);
		assertEquals(15, second2.pointDelays[0]);
	}

	/**
	 * Builds an enemy at spawn (100, 50) on route 0 that waits a given number of updates at one
	 * point; loops -1 repeats the route.
	 */
	private static EnemyPlane enemy(int loops, int delay)
	{
		LevelEntry entry = new LevelEntry();
		entry.spawnX = 100;
		entry.spawnY = 50;
		entry.hp = 5;
		entry.loops = loops;
		entry.dropMask = 36;
		entry.pointCount = 1;
		entry.allocPoints(1);
		entry.pointIds[0] = 2; // segment 1, its first point: path point 4
		entry.pointDelays[0] = delay;
		return new EnemyPlane(entry);
	}

	@Test
	public void enemiesWalkTheirRouteFromTheSpawnPointAndWaitAtItsPoints()
	{
		Plane plane = new Plane();
		EnemyPlane e = enemy(0, 3);
		assertEquals(36, e.dropMask);
		// Positions are spawn plus path offset: after 4 updates the enemy is at path point 3, y =
		// 50 + 300 = 350. It then sits at point 4, y 450, for the 3-update wait before turning
		// right.
		for (int i = 0; i < 4; i++)
			e.update(plane);
		assertEquals(100F, e.posX, 0F);
		assertEquals(350F, e.posY, 0F);
		for (int i = 0; i < 3; i++)
		{
			e.update(plane);
			assertEquals("waits on the point", 450F, e.posY, 0F);
			assertEquals(100F, e.posX, 0F);
		}
		assertEquals("then turns right", Math.PI / 2, e.heading, 0.001);
		e.update(plane);
		e.update(plane);
		// Points 6 and 7 give x = 100 + 120 = 220, then 100 + 180 = 280; reaching the last point
		// ends one run.
		assertEquals(220F, e.posX, 0F);
		assertFalse(e.finished);
		e.update(plane);
		assertEquals(280F, e.posX, 0F);
		assertTrue("one run of the route", e.finished);

		// With loops -1 the route starts over, so after 20 updates the enemy is back at y 350 and
		// not finished.
		EnemyPlane looping = enemy(-1, 0);
		for (int i = 0; i < 20; i++)
			looping.update(plane);
		assertFalse(looping.finished);
		assertEquals("round again", 350F, looping.posY, 0F);
	}

	@Test
	public void hitTestsUseTheHitBoxesAndPickUpRadius()
	{
		LevelEntry entry = new LevelEntry();
		entry.type = 50;
		entry.allocPoints(0);
		EnemyPlane big = new EnemyPlane(entry);
		big.posX = 240;
		big.posY = 100;
		big.width = 162;
		big.height = 98;
		// mapFrame turns the enemy type into a row of the hit-box tables; the first box's offset
		// and size are tested against small 10x10 rectangles.
		int t = GameView.mapFrame(big.type);
		int[] off = EnemyPlane.hitboxOffsets[t][0], size = EnemyPlane.hitboxSizes[t][0];
		assertEquals(2, EnemyPlane.hitboxCount[t]);
		assertTrue(big.overlaps(off[0], off[1], size[0], size[1], 180, 100, 10, 10));
		assertFalse("a corner of the image outside the box", big.overlaps(off[0], off[1], size[0], size[1], 170, 60, 10, 10));

		Powerup coin = new Powerup(100, 100, 32);
		// A pick-up at (100, 100) with size 32 is reached by a 30x30 box at x 120 but not at x
		// 140.
		assertTrue(coin.isInside(120, 100, 30, 30));
		assertFalse(coin.isInside(140, 100, 30, 30));
	}

	@Test
	public void damageFlashesKillsOnceAtZeroAndScores()
	{
		Plane plane = new Plane();
		EnemyPlane e = enemy(0, 0);
		// hp 5 - 2 = 3 flashes without killing; the next 3 reaches zero, and a further hit in the
		// same frame adds no second kill or point.
		e.takeDamage(2, plane);
		assertEquals(3F, e.hp, 0F);
		assertTrue(e.flashing);
		assertFalse(e.dead);
		e.takeDamage(3, plane);
		e.takeDamage(3, plane); // a second shot in the same frame
		assertTrue(e.dead);
		assertEquals(1, EnemyPlane.killCount);
		assertEquals(1, plane.score);
		assertEquals("the best score follows", 1, GameView.lastScore);
	}

	@Test
	public void shieldTakesTheFirstHitThenTimeRunsOutAndResetRevives()
	{
		Plane plane = new Plane();
		plane.invincible = false;
		Plane.shieldActive = true;
		plane.shieldTimer = 7;
		plane.timeLeft = 20;
		// The shield takes the first hit of 10, so timeLeft stays 20; the second hit leaves 10,
		// shown as 2 bars, and the third reaches 0 and kills.
		plane.update(10F);
		assertFalse(Plane.shieldActive);
		assertEquals(20F, plane.timeLeft, 0F);
		plane.update(10F);
		assertEquals(2, Plane.timerBars);
		plane.update(10F);
		assertTrue(plane.dead && plane.finished);
		assertEquals(0, Plane.timerBars);
		plane.reset();
		assertFalse("a new level or a revive brings the plane back", plane.dead);
	}

	@Test
	public void fullEnergyTransformsWithWingmenUntilItRunsOut()
	{
		Plane plane = new Plane();
		Plane.scoreMultiplier = 1;
		// With a multiplier of 1, adding 100 brings the fuel counter to 500, which is full.
		plane.addFuel(100);
		assertEquals(500, plane.fuel);
		plane.gunType = 0;
		plane.gunLevel = 1;
		Plane.bombCount = 1;
		plane.setState(1);
		// Sixteen moveTo calls step the transform from state 1 to state 3, which gives gun type 2
		// at level 3.
		for (int i = 0; i < 16; i++)
			plane.moveTo(0, 0);
		assertEquals(3, Plane.state);
		assertEquals(2, plane.gunType);
		assertEquals(3, plane.gunLevel);
		assertFalse(GameView.wingmen[1].isInactive());
		// One bomb held brings only wingmen 0 and 1; 2 and 3 stay inactive.
		assertTrue("one bomb brings two wingmen", GameView.wingmen[2].isInactive());
		plane.addFuel(1);
		assertTrue("no energy is gained while transformed", plane.fuel < 500);
		// 250 + 17 more moves drain the energy and undo the transform, back to state 0 with gun
		// type 0 at level 1, and the wingmen are gone.
		for (int i = 0; i < 250 + 17; i++)
			plane.moveTo(0, 0);
		assertEquals(0, Plane.state);
		assertEquals(0, plane.gunType);
		assertEquals(1, plane.gunLevel);
		assertTrue(GameView.wingmen[0].isInactive());
	}

	@Test
	public void gunsFireInBurstsAndTheBeamByLevel()
	{
		Plane plane = new Plane();
		int shots = 0;
		// A shot is counted while burstCount is under 6: nine afterFire calls give six shots, and
		// the fire timer then reads 2. Gun type 2 sets it to 8 at level 1 and to 1 at level 3.
		for (int i = 0; i < 9; i++)
		{
			if (plane.burstCount < 6)
				shots++;
			plane.afterFire();
		}
		assertEquals("six shots, then a pause of three", 6, shots);
		assertEquals(2, plane.fireTimer);
		plane.gunType = 2;
		plane.afterFire();
		assertEquals(8, plane.fireTimer);
		plane.gunLevel = 3;
		plane.afterFire();
		assertEquals(1, plane.fireTimer);
	}
}
