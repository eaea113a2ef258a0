/*
 * Tracks the player's craft: position, bank and transform frames, guns, shield, fuel and the
 * draining time limit, much of it in static fields shared with GameView. update drains the shield
 * or timeLeft. moveTo is the per-frame step: it applies a pending drag, counts down timers,
 * advances the entry, exit and transform animations, and recomputes the HUD bar counts. draw
 * renders from those fields. setState drives the cycle 0 → 1 → 3 → 2 → 0: state 1 counts frame up
 * past 15, state 3 burns fuel, and state 2 counts frame down below 0.
 */
package com.brivarix.feiji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class Plane extends Actor
{

	public static int[]	savedStats;						// Saved stats read by loadStats()
	public static int	state;							// Current state: 0=normal, 1 and 2=transition, 3=fuel-consuming
	public float		offsetX;						// x offset
	public float		offsetY;						// y offset
	public int			bankTimer;						// Countdown before frame returns to 1 after a move
	public int[]		hitCounts;
	public int[]		bulletTimers;
	public int			pad;
	public boolean		reserved;
	public int			gunLevel;
	public int			altGunLevel;						// gunLevel kept while state is 3
	public int			gunType;
	public int			altGunType;					// gunType kept while state is 3
	public int			animFrame;						// Toggles between 0 and 1
	public int			spriteIndex;					// 图片索引;根据state切换
	public boolean		inPosition;						// 有待执行的移动
	public static int	fuelCounter;					// 入场时每帧的纵向位移
	public boolean		entering;						// 重新入场中
	int					spinFrame;						// state 3 animation counter
	int					flashFrame;						// Frame of the two side sprites (0-3)
	int					smokeFrame;
	boolean				smokeActive;
	int					shieldFrame;					// Shield animation frame
	public int			burstCount;						// 0-8
	public int			fuel;							// 0-500
	public int			score;							// 分数
	public int			pendingScore;
	boolean				invincible;
	int					invincibleTimer;
	public int			frame;							// State 0: 0 banks left, 1 level, 2 banks right
	public int			baseSpeed;
	public int			fireTimer;						// Updates until the next shot
	public int			bombTimer;						// Updates until the next side bombs
	public int			halfWidth;
	public int			halfHeight;
	public float		timeLeft;						// Hits drain it; at 0 the plane is dead
	public int			timeMax;
	public int			gunMode;
	public boolean		hadBombs;						// Bombs held when the upgrade shop opened
	public boolean		hudVisible;
	public int[]		stageScores	= new int[6];		// Saved best score of each level
	public int[]		stageRanks	= new int[6];		// Saved stars of each level
	public static final int[]	BOMB_OFFSET_X	= { 0, -22, 22 };
	public static final int[]	BOMB_OFFSET_Y	= { 0, -6, -6 };

	public static int			startFuel;					// Sets the starting timeLeft
	public static int			planeType;
	public static int			bombCount;					// Decides how many wingmen join in state 3
	public static int			shieldLevel;				// Shield level
	public static int			cannonLevel;
	public static int			scoreMultiplier;			// Multiplier for fuel gained
	public static int			weaponLevel;
	public static int			fuelBars;					// 燃料
	public static int			shieldBars;					// 护盾
	public static int			timerBars;					// 时间
	public static int			bonusCounter;
	public static int			stageIndex;
	public static final int[]	STATE_SPRITES	= { 141, 142, 142, 143 };
	static boolean			shieldActive;					// 防护盾
	int						shieldStartTime;				// 护盾初始时间
	int						shieldTimer;					// 护盾剩余时间
	boolean					shieldHidden;					// Temporarily suppress shield drawing (toggle)
	public static final int[][]	SHIELD_SIZES	= { { 153, 75 }, { 153, 75 }, { 149, 149 }, { 149, 149 }, { 149, 149 }, { 170, 150 }, { 170, 150 } };
	public static final int[][]	SHIELD_OFFSETS	= { { 0, -30 }, { 0, -30 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
	public static final int[]	SHIELD_FRAMES	= { 0, 0, 2, 2, 2, 5, 5 };	// Index into SHIELD_SIZES
	// 护盾资源id
	public static final int[]	SHIELD_IMAGES	= { 150, 150, 152, 152, 152, 153, 153 };
	public static final int[]	SHIELD_PERIODS	= { 1, 1, 6, 6, 6, 5, 5 };	// Frames per shield animation cycle

	/**
	 * reset also writes the static state and EnemyPlane.killCount, so constructing a Plane clears
	 * that shared state too.
	 */
	public Plane()
	{
		reset();
	}

	/**
	 * True during both transform animations; moveTo then keeps the bank timer from resetting
	 * frame, which these states use as an animation counter.
	 */
	public static boolean isRetreating()
	{
		return state == 1 || state == 2;
	}

	/**
	 * Unlike restart, this clears the gun, fuel, hit and bullet arrays and EnemyPlane.killCount,
	 * and it leaves entering untouched.
	 */
	public void reset()
	{
		type = 3;
		state = 0;
		posX = 240.0F;
		posY = 800.0F;
		spriteIndex = STATE_SPRITES[state];
		width = 103;
		height = 128;
		baseSpeed = 30;
		fuelCounter = baseSpeed;
		frame = 1;
		animFrame = 0;
		fireTimer = 2;
		bombTimer = 30;
		offsetX = 0.0F;
		offsetY = 0.0F;
		gunLevel = 0;
		gunType = 0;
		halfWidth = width / 2;
		halfHeight = height / 2;
		timeMax = 60;
		fuel = 0;
		shieldFrame = 0;
		shieldHidden = false;
		hitCounts = new int[6];
		bulletTimers = new int[6];
		invincible = true;
		invincibleTimer = 0;
		dead = false;
		EnemyPlane.killCount = 0;
	}

	public void update(final float eventTime)
	{
		// Nothing drains during re-entry or invincibility; while the shield is up it absorbs the
		// drain instead of timeLeft.
		if (!entering && !invincible)
		{
			if (shieldActive)
			{
				// The compound assignment truncates to int: shieldTimer 10 minus 0.5 gives 9.
				shieldTimer -= eventTime;
				if (shieldTimer <= 0)
				{
					shieldActive = false;
				}

				// moveTo clears this at its end, so draw hides the shield only when it runs
				// between update and the next moveTo.
				shieldHidden = true;
			}
			else
			{
				if (state == 3)
				{
					timeLeft -= eventTime / 2.0F;
				}
				else
				{
					timeLeft -= eventTime;
				}

				if (timeLeft <= 0.0F)
				{
					timeLeft = 0.0F;
					finished = true;
					dead = true;
				}

				if (timeLeft == 0.0F)
				{
					timerBars = 0;
				}
				else
				{
					// Example: timeLeft 60 gives 7 bars, 30 gives 4 and 0.5 gives 1; only exactly
					// 0 shows none.
					timerBars = (int)(timeLeft * 6.0F / 60.0F + 1.0F);
				}
			}
		}
	}

	public void moveTo(final float newX, final float newY)
	{
		// A drag applies only once inPosition is set and never during re-entry. The plane is
		// clamped to the 480×800 field by its half size, 51 by 64.
		if (inPosition && !entering)
		{
			bankTimer = 0;
			posX = newX;
			posY = newY;
			//如果飞机超出屏幕左边,调整位置
			if (posX - width / 2 < 0.0F)
			{
				// Example: newX 20 gives posX 51 and offsetX 31.
				posX = width / 2;
				offsetX = posX - newX;
			}
			//如果飞机超出屏幕右边,调整位置
			if (posX + width / 2 > 480.0F)
			{
				posX = 480 - width / 2;
				offsetX = posX - newX;
			}
			//如果飞机超出屏幕上方,调整位置
			if (posY - height / 2 < 0.0F)
			{
				posY = height / 2;
				offsetY = posY - newY;
			}
			//如果飞机超出屏幕下方,调整位置
			if (posY + height / 2 > 800.0F)
			{
				posY = 800 - height / 2;
				offsetY = posY - newY;
			}
			inPosition = false;
			if (offsetX != 0.0F)
			{
				// Clamp corrections are subtracted from the shared drag offset so the next drag
				// starts from the clamped spot, 31 less in the example above.
				GameView.dragOffsetX = (int)(GameView.dragOffsetX - offsetX);
				offsetX = 0.0F;
			}
			if (offsetY != 0.0F)
			{
				GameView.dragOffsetY = (int)(GameView.dragOffsetY - offsetY);
				offsetY = 0.0F;
			}
			// frame returns to level about 20 calls after the last move, unless a transform is in
			// progress.
			bankTimer = 20;

		}
		if (GameView.gamePhase != 0 && GameView.gamePhase != 3 && GameView.gamePhase != 4)
		// 飞行时
		{
			// Fire and bomb countdowns run only in the flight phases and stop at 0, where
			// afterFire reloads them.
			fireTimer--;
			if (fireTimer < 0)
			{
				fireTimer = 0;
			}
			bombTimer--;
			if (bombTimer < 0)
			{
				bombTimer = 0;
			}
		}
		if (frame != 1 && bankTimer != 0 && !isRetreating())
		{
			bankTimer--;
			if (bankTimer <= 0)
			{
				frame = 1;
			}
		}
		if (state == 1)
		{
			// State 1 shows frames 0–15 and then switches to state 3.
			frame++;
			if (frame > 15)
			{
				setState(3);
			}
		}
		else if (state == 2)
		{
			// State 2 starts at 15 and returns to state 0 after 16 calls.
			frame--;
			if (frame < 0)
			{
				setState(0);
			}
		}
		else if (state == 3)
		{
			// spinFrame cycles through 0–19, then wraps.
			spinFrame++;
			if (spinFrame / 2 >= 10)
			{
				spinFrame = 0;
			}
		}
		//飞行动画
		animFrame++;
		if (animFrame > 1)
		{
			animFrame = 0;
		}
		if (shieldActive)
		{
			shieldFrame++;
			// shieldBars must be 0-6 to index SHIELD_PERIODS, as in draw.
			if (shieldFrame >= SHIELD_PERIODS[shieldBars])
			{
				shieldFrame = 0;
			}
		}
		//state=3时持续消耗燃料
		//数量减完设置state=2
		if (state == 3)
		{
			// A full 500 fuel lasts 250 calls in state 3; running out also clears all bullets.
			fuel -= 2;
			if (fuel <= 0)
			{
				fuel = 0;
				setState(2);
				GameView.bullets.removeAllElements();
			}
		}
		if (gunType == 2)
		{
			flashFrame++;
			if (flashFrame > 3)
			{
				flashFrame = 0;
			}
		}

		//入场:先向上减速移动,回落到510以下后进入下一阶段
		if (GameView.gamePhase == 0)
		{
			if (fuelCounter < 0)
			{
				// Second stage: fuelCounter is −2 here, so posY grows by 2 per call from 480, and
				// the phase ends after 16 calls when posY passes 510.
				posY -= fuelCounter;
				if (posY > 510.0F)
				{
					GameView.gamePhase = 1;
					fuelCounter = baseSpeed;
				}
			}
			else
			{
				// The upward step shrinks as the plane rises: posY 800 gives 32 (to 768), then 768
				// gives 29 (to 739), and near 480 the step is about 3.
				fuelCounter = baseSpeed - (800 - (int)posY) * baseSpeed / 320 + 2;
				if (fuelCounter <= 0)
				{
					fuelCounter = 3;
				}
				posY -= fuelCounter;
				if (posY < 480.0F)
				{
					posY = 480.0F;
					fuelCounter = -2;
				}
			}
		}
		else if (GameView.gamePhase == 4)
		{
			// Exit phase: the plane climbs by baseSpeed per call and ends the level once it is
			// above the top edge.
			posY -= baseSpeed;
			if (posY < 0.0F)
			{
				GameView.levelEnded = true;
			}
		}
		if (entering)
		{
			// After restart fuelCounter is 30, so re-entry from 800 takes 6 calls to pass 640.
			posY -= fuelCounter;
			if (posY < 640.0F)
			{
				entering = false;
			}
		}

		shieldHidden = false;
		if (invincible)
		{
			// Invincibility lasts 41 calls.
			invincibleTimer++;
			if (invincibleTimer > 40)
			{
				invincibleTimer = 0;
				invincible = false;
			}
		}
		if (smokeActive)
		{
			smokeFrame++;
			if (smokeFrame > 9)
			{
				smokeFrame = 0;
				smokeActive = false;
			}
		}
		// Example: fuel 50 gives 0 bars, raised to 1 so any fuel shows, and 500 gives 9.
		// shieldTimer 30 gives 6 shield bars.
		fuelBars = fuel * 9 / 500;
		if (fuel > 0 && fuelBars <= 0)
		{
			fuelBars = 1;
		}
		shieldBars = shieldTimer * 6 / 30;
	}

	public void addPendingScore(final int amount)
	{
		pendingScore += amount;
	}

	public void draw(final Canvas gfx, final Paint paint)
	{
		int spriteIdx = spriteIndex;
		// While invincible, the plane is drawn only when invincibleTimer is a multiple of 3, which
		// makes it blink.
		if (!dead && (invincibleTimer % 3 == 0 || !invincible))
		{
			int cropX = 0;
			int cropY = 0;
			switch (state)
			{
				case 0:
					cropX = width * frame;
					break;
				case 1:
				case 2:
				{
					int cell;
					// Frames 0–11 map to cells 0–5 of a 3-column grid (frame 9 → cell 4 → crop
					// 103, 128); frames 12–15 use cell 1 of sheet 143.
					if (frame / 2 > 5)
					{
						spriteIdx = 143;
						cell = 1;
					}
					else
					{
						cell = frame / 2;
					}
					cropX = width * (cell % 3);
					cropY = height * (cell / 3);
					break;
				}
				case 3:
					cropX = width * frame;
					break;
			}
			ScreenRenderer.drawSprite(gfx, paint, spriteIdx, posX - width / 2, posY - height / 2, width, height, cropX, cropY);
			// The two side sprites are drawn only in state 3, in flight phases, with gunType 2 at gunLevel 3.
			if (GameView.gamePhase != 0 && GameView.gamePhase != 3 && GameView.gamePhase != 4 && gunType == 2 && gunLevel == 3)
			{
				if (state == 3)
				{
					spriteIdx = 138;
				}
				if (state == 3)
				{
					// The side sprites sit at posX − 73 and posX − 7, posY − 114, cropped by
					// flashFrame in 89-pixel columns.
					ScreenRenderer.drawSprite(gfx, paint, spriteIdx, posX + 4.0F - 44.0F - 33.0F, posY - 55.0F - 59.0F, 89, 119, flashFrame * 89, 0);
					ScreenRenderer.drawSprite(gfx, paint, spriteIdx, posX + 4.0F - 44.0F + 33.0F, posY - 55.0F - 59.0F, 89, 119, flashFrame * 89, 0);
				}
			}
			if (shieldActive && !shieldHidden && shieldBars >= 0 && shieldBars < SHIELD_SIZES.length)
			{
				try
				{
					int frameIndex;
					// Bars 0–1 use frame 0, bars 5–6 use frame 6 (crop row 2, column 0), and other
					// bars use the animated shieldFrame.
					if (shieldBars != 0 && shieldBars != 1)
					{
						if (shieldBars != 5 && shieldBars != 6)
						{
							frameIndex = shieldFrame;
						}
						else
						{
							frameIndex = 6;
						}
					}
					else
					{
						frameIndex = 0;
					}
					int resId = SHIELD_IMAGES[shieldBars];
					int size[] = SHIELD_SIZES[SHIELD_FRAMES[shieldBars]];
					float shieldX = posX + SHIELD_OFFSETS[shieldBars][0] - size[0] / 2;
					float shieldY = posY + SHIELD_OFFSETS[shieldBars][1] - size[1] / 2;
					ScreenRenderer.drawSprite(gfx, paint, resId, shieldX, shieldY, size[0], size[1], frameIndex % 3 * size[0], size[1] * (frameIndex / 3));
					if (shieldBars == 5 || shieldBars == 6)
					{
						// Levels 5 and 6 add a 134×124 overlay that cycles with shieldFrame.
						ScreenRenderer.drawSprite(gfx, paint, 154, posX - 67.0F, posY - 62.0F, 134, 124, shieldFrame % 3 * 134, shieldFrame / 3 * 124);
					}
				}
				catch (Exception ex)
				{
					// A drawing failure is logged, and the rest of draw continues.
					Log.e("Plane", ex.getMessage());
				}
			}
			if (smokeActive)
			{
				// smokeFrame 0–9 is halved to cells 0–4 of a 3-column 174×153 sheet.
				ScreenRenderer.drawSprite(gfx, paint, 146, posX - 87.0F, posY - 76.0F, 174, 153, smokeFrame / 2 % 3 * 174, smokeFrame / 2 / 3 * 153);
			}
		}
	}

	public void stopPosition()
	{
		inPosition = false;
	}

	public void addScore(final int amount)
	{
		score += amount;
		// Also raises GameView.lastScore when this score exceeds it.
		if (GameView.lastScore < score)
		{
			GameView.lastScore = score;
		}
	}

	/**
	 * Keeps score, gun, fuel and timeLeft, and sets entering so the plane flies in from the
	 * bottom. It needs at least four entries in GameView.wingmen.
	 */
	public void restart()
	{
		state = 0;
		for (int i = 0; i < 4; i++)
		{
			GameView.wingmen[i].deactivate();
		}
		spriteIndex = STATE_SPRITES[state];
		posX = 240.0F;
		posY = 800.0F;
		width = 103;
		height = 128;
		baseSpeed = 30;
		fuelCounter = baseSpeed;
		frame = 1;
		animFrame = 0;
		fireTimer = 2;
		bombTimer = 30;
		offsetX = 0.0F;
		offsetY = 0.0F;
		halfWidth = width / 2;
		halfHeight = height / 2;
		entering = true;
		dead = false;
		shieldFrame = 0;
		shieldHidden = false;
		invincible = true;
		invincibleTimer = 0;
		finished = false;
		inPosition = false;
		bonusCounter = 0;
	}

	public void addFuel(final int amount)
	{
		if (state == 0)
		{
			// Fuel fills only in state 0: amount 3 with multiplier 2 adds 30, capped at 500.
			fuel += amount * 5 * scoreMultiplier;

			if (fuel > 500)
			{
				fuel = 500;
			}
		}
	}

	public int getScore()
	{
		return score;
	}

	public void setState(final int newState)
	{
		int count;
		// Wingmen used: bombCount 0 gives none, 1–2 gives 2, and above 2 gives 4.
		if (bombCount >= 1 && bombCount <= 2)
		{
			count = 2;
		}
		else if (bombCount > 2)
		{
			count = 4;
		}
		else
		{
			count = 0;
		}
		switch (newState)
		{
			case 0:
				frame = 1;
				for (int i = 0; i < count; ++i)
				{
					GameView.wingmen[i].deactivate();
				}
				gunLevel = altGunLevel;
				gunType = altGunType;
				break;
			case 1:
				frame = 0;
				GameView.soundPlayer.playEffect(9);
				break;
			case 2:
				frame = 15;
				GameView.soundPlayer.playEffect(9);
				break;
			case 3:
				spinFrame = 0;
				frame = 1;
				for (int i = 0; i < count; ++i)
				{
					GameView.wingmen[i].activate();
				}
				// Entering state 3 saves the current gun and forces type 2 at level 3; entering
				// state 0 restores the saved gun.
				altGunLevel = gunLevel;
				altGunType = gunType;
				gunType = 2;
				gunLevel = 3;
				break;
		}
		// newState must be 0–3 to index STATE_SPRITES.
		state = newState;
		spriteIndex = STATE_SPRITES[state];
	}

	public void initDefaults()
	{
		startFuel = 2;
		planeType = 0;
		shieldLevel = 1;
		cannonLevel = 1;
		scoreMultiplier = 1;
		weaponLevel = 1;
		stageIndex = 0;
	}

	public void loadStats()
	{
		bombCount = 0;
		gunLevel = savedStats[1];
		gunType = 0;
		timeMax = 60;
		// With startFuel 2, timeLeft starts at 20 and timerBars at 2.
		timeLeft = startFuel * 60 / 6;
		timerBars = (int)(timeLeft * 6.0F / 60.0F);
		fuel = 0;
		if (savedStats[2] >= 1)
		{
			shieldActive = true;
			// Saved shield level 4 gives a timer of 30 (6 bars); level 2 gives 15 (3 bars).
			shieldStartTime = savedStats[2] * 30 / 4;
			shieldTimer = savedStats[2] * 30 / 4;
			shieldBars = shieldTimer * 6 / 30;
		}
		else
		{
			shieldActive = false;
		}
		if (savedStats[3] > 1)
		{
			// Saved level 2 gives bombCount 3, so 4 wingmen join in state 3; level 1 or less gives
			// none.
			bombCount = savedStats[3] * 6 / 4;
		}
		else
		{
			bombCount = 0;
		}
	}

	/**
	 * Reloads the countdown that moveTo runs down. Types 0 and 1 wait 2 calls and cycle burstCount
	 * through 0–8, type 2 waits 1 call at level 3 or 8 otherwise, and type 3 reloads the bomb
	 * timer.
	 */
	public void afterFire()
	{
		if (gunType == 0 || gunType == 1)
		{
			fireTimer = 2;
			burstCount++;
			if (burstCount > 8)
			{
				burstCount = 0;
			}
		}
		else if (gunType == 2)
		{
			if (gunLevel == 3)
			{
				fireTimer = 1;
				burstCount = 0;
			}
			else
			{
				fireTimer = 8;
				burstCount = 0;
			}
		}
		else if (gunType == 3)
		{
			bombTimer = 30;
		}
	}
}
