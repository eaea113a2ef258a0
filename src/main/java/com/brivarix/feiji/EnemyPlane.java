/*
 * Models one enemy or scripted object built from a LevelEntry. The constructor copies its route,
 * waypoint pauses and hp, clones its bullet pattern and sizes it from its bitmap. Each
 * update(scene) finds the path for lineIndex and calls updateRoute. That moves the enemy along the
 * path relative to its spawn point, pauses at listed waypoints, loops or ends, and ticks bullet
 * cooldowns and the hit flash. takeDamage lowers hp, starts the flash and credits the Plane once
 * on death. draw picks a sprite by type and heading. Types 0-49, 50-99 and 100+ index the tables
 * separately.
 */
package com.brivarix.feiji;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;

import java.util.Vector;

public class EnemyPlane extends Actor {
	/**
	 * Static and shared by all enemies. Only type 102's draw reads it, to choose overlay columns.
	 */
	static int power;
	int shotMode;
	Vector bulletGroups;
	/**
	 * Static counter cycling 0 to 3.
	 */
	static int animTick;

	public static int killCount;
	/**
	 * Radians from atan2(dx, dy) toward the next path point, so 0 means straight down the y axis.
	 * Types 0-5 use the unrotated sprite when it is exactly 0.
	 */
	public double heading;
	/**
	 * Path points are placed relative to the path's first point, which lands here.
	 */
	float spawnX;
	float spawnY;
	public float targetX;
	public float targetY;
	int lineIndex;
	/**
	 * Set when a type 100+ object finishes its last loop, which stops further route movement.
	 */
	boolean gone;
	int pathId;
	boolean flashing;
	int flashTimer;
	int animFrame;
	public int offsetX;
	public int offsetY;
	public int speed;
	int waitFrames;
	boolean onPoint;
	public int pathIndex;
	/**
	 * Only 0 ends the path and only positive values count down, so a negative value repeats the
	 * path forever.
	 */
	int loopsLeft;
	int pointCount;
	/**
	 * Each id names endpoint id % 2 of route segment id / 2. pointDelays holds the pause length at
	 * the same index.
	 */
	int[] pointIdsA;
	int[] pointDelays;
	int dropMask;
	int mode;
	int layer;
	int imageId;
	int hitWidth;
	int hitHeight;
	float maxHp;
	float hp;
	Plane scene;

	public static final int[] shakeOffsets = new int[] { 0, 20, 35, 47, 46,
			27, 0, -27, -46, -47, -35, -20 };

	public static final int[] swayOffsets = new int[] { -31, -38, -45, -63,
			-84, -104, -112, -104, -84, -63, -45, -38 };

	/**
	 * Hit width and height, indexed by getTypeIndex: rows 0-5 for types 0-5 and rows 6-10 for
	 * types 50-54.
	 */
	public static final int[][] sizes = new int[][] { { 64, 62 }, { 64, 62 },
			{ 66, 54 }, { 60, 62 }, { 70, 62 }, { 80, 60 }, { 162, 98 },
			{ 196, 102 }, { 160, 96 }, { 166, 110 }, { 166, 110 } };

	/**
	 * For each type index, the top-left offsets of its sub-boxes. hitboxCount gives the number of
	 * rows per entry, matching hitboxSizes.
	 */
	public static final int[][][] hitboxOffsets = new int[][][] {
			{ new int[2] }, { new int[2] }, { new int[2] }, { new int[2] },
			{ new int[2] }, { new int[2] }, { { 17, 11 }, { 3, 34 } },
			{ { 71, 7 }, { 47, 12 }, { 8, 15 }, { 167, 19 } },
			{ { 47, 2 }, { 3, 28 } },
			{ { 63, 5 }, { 45, 2 }, { 2, 16 }, { 142, 16 } },
			{ { 63, 5 }, { 45, 2 }, { 2, 16 }, { 142, 16 } } };

	public static final int[][][] hitboxSizes = new int[][][] {
			{ { 64, 62 } }, { { 64, 62 } }, { { 66, 54 } }, { { 60, 62 } },
			{ { 70, 62 } }, { { 80, 60 } }, { { 134, 94 }, { 160, 53 } },
			{ { 69, 109 }, { 120, 74 }, { 40, 35 }, { 40, 35 } },
			{ { 83, 105 }, { 171, 45 } },
			{ { 62, 126 }, { 97, 87 }, { 43, 46 }, { 43, 46 } },
			{ { 62, 126 }, { 97, 87 }, { 43, 46 }, { 43, 46 } } };

	public static final int[] hitboxCount = new int[] { 1, 1, 1, 1, 1, 1, 2, 4,
			2, 4, 4 };

	public EnemyPlane(LevelEntry level) {
		type = level.type;
		spawnX = level.spawnX;
		spawnY = level.spawnY;
		mode = level.mode;
		offsetX = 0;
		offsetY = 0;
		speed = 1;
		layer = 20;
		dropMask = level.dropMask;
		pathIndex = 0;
		lineIndex = level.routeIndex;
		pathId = level.aiIndex;
		loopsLeft = level.loops;
		pointCount = level.pointCount;
		pointIdsA = new int[pointCount];
		pointDelays = new int[pointCount];

		for (int i = 0; i < pointCount; i++) {
			pointIdsA[i] = level.pointIds[i];
			pointDelays[i] = level.pointDelays[i];
		}

		finished = false;
		waitFrames = 0;
		onPoint = false;
		bulletGroups = new Vector();

		// Only types below 100 get a pattern. cloneGroup builds new Bullet objects, so each enemy
		// counts its own cooldowns.
		if (type < 100)
			bulletGroups.addElement(cloneGroup((BulletGroup) GameView.enemyPatterns
					.elementAt(level.aiIndex)));

		// This is -1 for types with no case in getImageId, and the size then stays unset.
		imageId = getImageId(type);
		if (imageId != -1) {
			if (ResourceLoader.bitmaps[imageId] != null) {
				width = ResourceLoader.bitmaps[imageId].getWidth();
				height = ResourceLoader.bitmaps[imageId].getHeight();
				// these sheets hold five frames side by side
				if (type >= 1 && type <= 3)
					width /= 5;

			} else
				Log.e("Plane", "image object is null !");
		} else {
			Log.e("Plane", "image id is negative !");
		}
		// Hit size comes from the table, not the bitmap. Types 100+ and negative types use row 0.
		hitWidth = sizes[getTypeIndex()][0];
		hitHeight = sizes[getTypeIndex()][1];
		gone = false;
		maxHp = GameView.identity(level.hp);
		hp = GameView.identity(level.hp);
	}

	/**
	 * Adds one offset to red, green and blue and leaves alpha alone. With modifier 1.0, scalar is
	 * 2 and the offset is 0.5 * -1 * 255 = -127.5, which darkens the sprite.
	 */
	private static void setBrightness(ColorMatrix colorMatrix, float modifier) {
		float scalar = modifier + 1.0f;
		float increment = 0.5f * (-(scalar - 1)) * 255;
		colorMatrix.set(new float[] { 1, 0, 0, 0, increment, 0, 1, 0, 0,
				increment, 0, 0, 1, 0, increment, 0, 0, 0, 1, 0 });
	}

	private void updateRoute(Route route, PathPoints path) {
		if (!gone && route != null && path != null) {
			// The enemy snaps to the current path point only while it is not pausing.
			if (waitFrames == 0) {
				posX = spawnX + path.xs[pathIndex] - path.xs[0];
				posY = spawnY + path.ys[pathIndex] - path.ys[0];
			}
			// A match between a waypoint's control point and the current path point starts a pause
			// of pointDelays[i] and sets onPoint. A nonzero delay stops the search.
			for (int i = 0; i < pointCount && waitFrames == 0; i++) {
				if (path.xs[pathIndex] == ((Trajectory) (route.segments
						.elementAt(pointIdsA[i] / 2))).xs[pointIdsA[i] % 2]) {
					if (path.ys[pathIndex] == ((Trajectory) (route.segments
							.elementAt(pointIdsA[i] / 2))).ys[pointIdsA[i] % 2]) {
						waitFrames = pointDelays[i];
						onPoint = true;
					}
				}
			}
			// Example: a delay of 3 becomes 2, then 1, then 0, so pathIndex advances on the third
			// update. With no pause the value drops to -1 and is clamped back to 0, so the enemy
			// advances every update.
			waitFrames--;
			if (waitFrames < 0) {
				waitFrames = 0;
				onPoint = false;
			}
			if (waitFrames == 0) {
				pathIndex++;
				// At the end of the path pathIndex wraps to 0. With no loops left, types 100+
				// become gone and the others set finished.
				if (pathIndex >= path.count) {
					pathIndex = 0;
					if (loopsLeft == 0) {
						if (type >= 100) {
							gone = true;
						} else {
							finished = true;
						}
					} else if (loopsLeft > 0) {
						loopsLeft--;
					}
				} else {
					// The target and heading are refreshed only when stepping within the path, so
					// a wrap keeps the previous heading.
					targetX = spawnX + path.xs[pathIndex] - path.xs[0];
					targetY = spawnY + path.ys[pathIndex] - path.ys[0];
					heading = Math.atan2(targetX - posX,
							targetY - posY);
				}
			}
		}
		for (int i = 0; i < bulletGroups.size(); i++) {
			BulletGroup group = (BulletGroup) bulletGroups.elementAt(i);
			// Cooldowns tick only while the enemy is inside the 480x800 field.
			if (group != null && group.count != 0 && !isOutOfBounds()) {
				for (int j = 0; j < group.count; j++) {
					Bullet bullet = (Bullet) group.bullets.elementAt(j);
					// Firing only records damage through setShotMode. Example: with interval 5 and
					// delay 0, the bullet reloads to 5, is cut to 4 in the same pass, and fires
					// again five updates later.
					if (bullet.cooldown == 0) {
						setShotMode(bullet.damage);
						if (group.delay != 0)
							bullet.cooldown = group.delay;
						else
							bullet.cooldown = bullet.interval;
					}
					bullet.cooldown--;
					if (bullet.cooldown < 0)
						bullet.cooldown = 0;
				}
			}
		}
		// After a hit sets 10, flashing clears on the eleventh update, when the timer drops below
		// 0.
		if (flashing) {
			flashTimer--;
			if (flashTimer < 0) {
				flashTimer = 0;
				flashing = false;
			}
		}
		// animFrame alternates 0 and 1. Type 102 uses it to pick one of two 37-pixel overlay
		// frames.
		animFrame++;
		if (animFrame > 1)
			animFrame = 0;
	}

	/**
	 * Maps 50-99 to 6 onward, so 50 gives row 6 and 54 gives row 10. Types 100+ and negative types
	 * give 0.
	 */
	public int getTypeIndex() {
		return type >= 0 && type < 50 ? type
				: (type >= 50 && type < 100 ? type - 50 + 6 : (type >= 100 ? 0 : 0));
	}

	/**
	 * Returns the ResourceLoader bitmap index, or -1 for unlisted types. Level-dependent variants
	 * cycle, so type 1 on level 4 gives 63 + 4 % 3 = 64.
	 */
	public int getImageId(int enemyType) {
		int frame = -1;
		switch (enemyType) {
		case -1:
			frame = 60;
			break;
		case 0:
			frame = 60 + (GameView.currentLevel % 3);
			break;
		case 1:
			frame = 63 + (GameView.currentLevel % 3);
			break;
		case 2:
			frame = 66 + (GameView.currentLevel % 3);
			break;
		case 3:
			frame = 69 + (GameView.currentLevel % 3);
			break;
		case 4:
			frame = 72 + (GameView.currentLevel % 3);
			break;
		case 5:
			frame = 75 + (GameView.currentLevel % 3);
			break;
		case 50:
			frame = 52 + (GameView.currentLevel % 3);
			break;
		case 51:
			frame = 55 + (GameView.currentLevel % 2);
			break;
		case 52:
			frame = 57;
			break;
		case 53:
			frame = 58;
			break;
		case 54:
			frame = 59;
			break;
		case 100:
			frame = 20;
			break;
		case 101:
			frame = 24;
			break;
		case 102:
			frame = 32;
			break;
		case 103:
			frame = 36;
			break;
		case 104:
			frame = 37;
			break;
		case 105:
			frame = 41;
			break;
		case 106:
			frame = 38;
			break;
		}
		return frame;
	}

	/**
	 * Bullet positions are truncated to int. Cooldown restarts at each interval, and the copy keeps
	 * the group's delay.
	 */
	public BulletGroup cloneGroup(BulletGroup group) {

		// The copy's count is taken from group.count, not from the number of bullets copied.
		BulletGroup copy = new BulletGroup(group.count);
		for (int i = 0; i < group.bullets.size(); i++) {
			Bullet src = (Bullet) group.bullets.elementAt(i);
			Bullet target = new Bullet((int) src.x, (int) src.y, src.kind,
					src.damage, src.sprite, src.interval);
			copy.bullets.addElement(target);
		}
		copy.delay = group.delay;
		return copy;
	}

	/**
	 * Every hit restarts the 10-update flash. Death and score happen once, on the hit that takes hp to 0 or below.
	 */
	public void takeDamage(int damage, Plane plane) {
		hp -= damage;
		if (!flashing) {
			applyFlash();
		}
		flashing = true;
		flashTimer = 10;
		// The dead check stops hits on an already dead enemy from scoring again.
		if (hp <= 0.0F && !dead) {
			dead = true;
			++killCount;
			plane.addScore(scoreFor(type));
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		// A hit enemy is drawn with the paint that applyFlash made, while it flashes.
		if (flashing)
			paint = flashPaint;
		int r = 0;
		switch (type) {
		case 0:
		case 4:
		case 5:
			// Heading 0 draws the level's plain sprite. Any other heading rebuilds a rotated copy
			// in a fixed scaled slot and centres it by that copy's size.
			if (heading == 0) {
				r = GameView.currentLevel % 3 + 60;
				if (type == 4)
					r = GameView.currentLevel % 3 + 72;
				else if (type == 5)
					r = GameView.currentLevel % 3 + 75;
				ScreenRenderer.drawSprite(canvas, paint, r, posX - width / 2, posY
						- height / 2, width, height, 0, 0);
			} else {
				int rotatedId = 0;
				if (type == 0)
					rotatedId = 6;
				else if (type == 4)
					rotatedId = 10;
				else if (type == 5)
					rotatedId = 11;
				ResourceLoader.loadScaled(rotatedId, 0, 0, width, height, heading, 0, 1.0F, 1.0F, true);
				int rewWidth = ResourceLoader.scaledBitmaps[rotatedId].getWidth();
				int rewHeight = ResourceLoader.scaledBitmaps[rotatedId].getHeight();
				ScreenRenderer.drawScaledSprite(canvas, paint, rotatedId, posX - rewWidth / 2, posY
						- rewHeight / 2, rewWidth, rewHeight, 0, 0);
			}
			break;
		case 1:
		case 2:
		case 3:
			if (heading == 0) {
				r = GameView.currentLevel % 3 + 63;
				if (type == 2)
					r = GameView.currentLevel % 3 + 66;
				else if (type == 3)
					r = GameView.currentLevel % 3 + 69;
				ScreenRenderer.drawSprite(canvas, paint, r, posX - width / 2, posY
						- height / 2, width, height, 0, 0);
			} else {
				int frameIndex = 0;
				int frameMode = 0;
				int rotatedId = 0;
				// Cell width and height in the sheets for types 1, 2 and 3.
				int[][] sourceRect = new int[][] { { 69, 77 }, { 74, 77 },
						{ 70, 78 } };
				// pick the sheet frame that matches the current heading
				if (GameView.routes[lineIndex].currentId != -1) {
					// The normalized heading is matched against the six angle ranges of the
					// route's table. The first range that matches gives the sheet frame and the
					// mode passed to loadScaled. With no match, or currentId -1, both stay 0.
					for (int i = 0; i < 6; i++) {
						if (GameView.normalizeAngle(heading) >= GameView.startAngles[GameView.routes[lineIndex].currentId][i]
								&& GameView.normalizeAngle(heading) < GameView.endAngles[GameView.routes[lineIndex].currentId][i]) {
							frameIndex = GameView.curveOrder[GameView.routes[lineIndex].currentId][i];
							frameMode = GameView.curveFlags[GameView.routes[lineIndex].currentId][i];
							break;
						}
					}
				}
				int sourceIndex = 0;
				if (type == 1) {
					rotatedId = 7;
					sourceIndex = 0;
				} else if (type == 2) {
					rotatedId = 8;
					sourceIndex = 1;
				} else if (type == 3) {
					rotatedId = 9;
					sourceIndex = 2;
				}
				// Example: type 2 at frameIndex 3 cuts the 74x77 cell that starts at x = 3 * 74 =
				// 222.
				ResourceLoader.loadScaled(rotatedId, frameIndex * sourceRect[sourceIndex][0], 0,
						sourceRect[sourceIndex][0], sourceRect[sourceIndex][1],
						heading, frameMode, 1.0F, 1.0F, true);
				int rewWidth = ResourceLoader.scaledBitmaps[rotatedId].getWidth();
				int rewHeight = ResourceLoader.scaledBitmaps[rotatedId].getHeight();
				ScreenRenderer.drawScaledSprite(canvas, paint, rotatedId, posX - rewWidth / 2, posY
						- rewHeight / 2, rewWidth, rewHeight, 0, 0);
			}
			break;
		case 50:
			r = GameView.currentLevel % 3 + 52;
			ScreenRenderer.drawSprite(canvas, paint, r, posX - width / 2, posY - height
					/ 2, width, height, 0, 0);
			break;
		case 51:
			r = GameView.currentLevel % 2 + 55;
			ScreenRenderer.drawSprite(canvas, paint, r, posX - width / 2, posY - height
					/ 2, width, height, 0, 0);
			break;
		case 52:
			ScreenRenderer.drawSprite(canvas, paint, 57, posX - width / 2, posY - height
					/ 2, width, height, 0, 0);
			break;
		case 53:
			ScreenRenderer.drawSprite(canvas, paint, 58, posX - width / 2, posY - height
					/ 2, width, height, 0, 0);
			break;
		case 54:
			ScreenRenderer.drawSprite(canvas, paint, 59, posX - width / 2, posY - height
					/ 2, width, height, 0, 0);
			break;
		case 100:
			r = 20;
			ScreenRenderer.drawSprite(canvas, paint, r, posX - width / 2, posY - height
					/ 2, width, height, 0, 0);
			break;
		case 102:
			int[][] toCopy = new int[][] { { 11, -41 }, { 28, -46 },
					{ 48, -52 }, { 210, -52 }, { 232, -46 }, { 250, -40 } };
			int[][] position = new int[][] { { 82, 71 }, { 190, 71 },
					{ 80, 60 }, { 188, 60 } };
			ScreenRenderer.drawSprite(canvas, paint, 32, posX - width / 2, posY - height
					/ 2, width, height, 0, 0);
			for (int i = 0; i < 6; i++) {
				ScreenRenderer.drawSprite(canvas, paint, 35, posX - width / 2
						+ toCopy[i][0], posY - height / 2 + toCopy[i][1], 37, 65,
						37 * animFrame, 0);
			}
			// Column offset is min(power, 2) * 20 + (i % 2) * 10, so power 1 reads x 20 and 30.
			for (int i = 0; i < 4; i++) {
				ScreenRenderer.drawSprite(canvas, paint, 33, posX - width / 2
						+ position[i / 2][0] + (i % 2) * 10,
						posY - height / 2 + position[i / 2][1], 10, 61, (power > 2 ? 2
								: power) * 2 * 10 + (i % 2) * 10, 0);
			}
			// Example: power 4 reads these two 22-pixel pieces from column (4 - 3) * 22 = 22.
			if (power > 2) {
				for (int i = 0; i < 2; i++) {
					ScreenRenderer.drawSprite(canvas, paint, 34, posX - width / 2
							+ position[i + 2][0], posY - height / 2
							+ position[i + 2][1], 22, 60, (power - 3) * 22, 0);
				}
			}
			break;
		case 103:
			r = 36;
			ScreenRenderer.drawSprite(canvas, paint, r, posX - width / 2, posY - height
					/ 2, width, height, 0, 0);
			break;
		// Types 101 and 104-106 draw nothing here.
		default:
			break;
		}
	}

	public void update(Plane scene) {
		this.scene = scene;
		// If lineIndex names no loaded path, the enemy neither moves nor ticks; it only logs.
		if (lineIndex < GameView.paths.size()) {
			PathPoints path = (PathPoints) GameView.paths.elementAt(lineIndex);
			updateRoute(GameView.routes[lineIndex], path);
		} else {
			Log.e("Plane", "Enemy Logic() Error ! curLine is too big.");
		}
		// animTick is static, so it advances once per enemy update, not once per frame.
		animTick++;
		if (animTick > 3)
			animTick = 0;
	}

	/**
	 * Tests overlap between a box offset (x1, y1) from the sprite's top-left, sized x2 by y2, and
	 * a box x4 by y4 centred on (x3, y3). With positive sizes each axis reduces to left <
	 * otherLeft + x4 and left + x2 > otherLeft. Example: left 100, x2 20 and otherLeft 120 give
	 * 120 > 120, which is false, so touching edges don't count.
	 */
	public boolean overlaps(int x1, int y1, int x2, int y2, int x3, int y3,
			int x4, int y4) {
		float left = posX - width / 2 + x1;
		float top = posY - height / 2 + y1;
		float otherLeft = x3 - x4 / 2;
		float otherTop = y3 - y4 / 2;
		if ((left < otherLeft || left < x4 + otherLeft) && (left > otherLeft || left + x2 > otherLeft)) {
			if ((top < otherTop || top < y4 + otherTop) && (top > otherTop || top + y2 > otherTop)) {
				return true;
			}
		}
		return false;
	}

	public void setShotMode(int mode) {
		shotMode = mode;
	}

	public boolean isOutOfBounds() {
		// Edges count as inside.
		return posX < 0 || posY < 0 || posX > 480 || posY > 800;
	}

	public int scoreFor(int type) {
		// Types 0-5 score 1 to 6, types 50-54 score 10 to 50, types 100+ score 10 and any other
		// type scores 0.
		return type == 0 ? 1 : (type == 1 ? 2 : (type == 2 ? 3 : (type == 3 ? 4
				: (type == 4 ? 5 : (type == 5 ? 6 : (type == 50 ? 10
						: (type == 51 ? 20 : (type == 52 ? 30 : (type == 53 ? 40
								: (type == 54 ? 50
										: (type >= 100 ? 10 : (type == -1 ? 0
												: 0))))))))))));
	}

	/**
	 * Created on first use by applyFlash and then reused. draw swaps it in while flashing.
	 */
	private Paint flashPaint;

	public void applyFlash() {
		if (flashPaint == null) {
			flashPaint = new Paint();
		}

		ColorMatrix colorMatrix = new ColorMatrix();
		setBrightness(colorMatrix, 1.0f);

		flashPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

	}
}
