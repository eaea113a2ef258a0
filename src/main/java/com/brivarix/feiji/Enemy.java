/*
 * Moves and draws one enemy. update steps the position by speed along angle on each call. draw
 * picks a sheet and crop cell from type, variant, Plane.state and the shared column counters. The
 * constructor reads size, HP and starting step from the per-type tables, so type must index all of
 * them, which limits it to 0–4 for widths and heights. Type 3 runs its own slow-down, pause and
 * dash cycle, and rotated type 1 enemies draw from a scaled bitmap that ResourceLoader caches on
 * first use.
 */
package com.brivarix.feiji;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Enemy extends Sprite
{

	public int		swingCounter;
	public int		animFrame;						// 0 or 1
	public int		shootTimer;
	public int		drawFrame;
	public int		targetIndex;						// 缓存的旋转位图索引,-1表示无
	public int		spriteId;
	int				variant;							// 各种飞机
	public boolean	drawRotated;							// 使用旋转位图绘制
	public double	startAngle;							// 初始角度
	public static final int[]	HP_VALUES		= { 1, 1, 2, 2, 2, 1 };
	public static final int[]	FRAME_DELAYS	= { 30, 30, 60, 12, 50, 30 };
	/**
	 * Per-type x shift added to the crop position in the generic and rotated paths; it is
	 * allocated without values, so every entry starts at 0.
	 */
	public static final int[]	spriteOffsets	= new int[5];
	public static final int[] spriteTop = { 118, 56, 0, 0, 0 };					// 敌机位于资源中的位置
	public static final int[]	widths			= { 23, 32, 66, 15, 26 };
	public static final int[]	heights			= { 32, 62, 70, 54, 199 };
	public static final double[][]	ANGLE_TABLE	= {
		{ 1.5707963267948966, 4.71238898038469 },
		{ 1.5707963267948966, 4.71238898038469, 0.7853981633974483, -0.7853981633974483 },
		{ 1.5707963267948966, 4.71238898038469, 0.5235987755982988, 1.0471975511965976, 5.759586531581287, 5.235987755982989 },
		{ 1.5707963267948966, 4.71238898038469, 0.3490658503988659, 0.6981317007977318, 1.0471975511965976, -0.3490658503988659, -0.6981317007977318, -1.0471975511965976 }
	};
	/**
	 * Shared column index used to crop type 2 sprites, read by every instance.
	 */
	public static int	spawnCounter	= 0;

	public Enemy(final int type, final int variant, final float x, final float y, final float angle, final int targetIndex, final boolean drawRotated)
	{
		this.type = type;
		this.variant = variant;
		this.x = x;
		this.y = y;
		// Only the generic draw path reads spriteId; types 3 and 4 always draw from their own
		// sheets.
		if (this.type == 2)
		{
			spriteId = 140;
		}
		else
		{
			spriteId = 133;
		}
		width = widths[this.type];
		height = heights[this.type];
		// The step per update starts from FRAME_DELAYS, and type 3 then changes it on every call.
		speed = FRAME_DELAYS[this.type];
		this.drawRotated = drawRotated;
		this.targetIndex = targetIndex;
		drawWidth = width;
		drawHeight = height;
		this.angle = angle;
		startAngle = angle;
		hp = HP_VALUES[this.type];
		shootTimer = 0;
		drawFrame = 0;
	}

	public void update()
	{
		// type 3 stops moving while the counter is at 9-10, then turns straight down
		boolean holding = false;
		// Trace for type 3 starting at speed 12 and swingCounter 0: calls 1–8 move by 11 down to
		// 4, and calls 9 and 10 hold at speeds 3 and 2. Call 11 also holds, then resets to speed
		// 30 at angle π. From then on each call adds 5 (35, 40, …) and moves.
		if (type == 3)
		{
			if (angle != Math.PI)
			{
				++swingCounter;
				--speed;
				if (swingCounter >= 9)
				{
					holding = true;
				}

				if (swingCounter > 10)
				{
					swingCounter = 0;
					speed = 30;
					angle = Math.PI;
				}
			}
			else
			{
				speed += 5;
			}
		}

		if (!holding)
		{
			// Angle 0 moves toward +y and π toward −y, because sine drives x and cosine drives y.
			x = (float)(x + speed * Math.sin(angle));
			y = (float)(y + speed * Math.cos(angle));
		}

		// Toggles between 0 and 1 to pick the 15-pixel column of the type 3 flame sprite.
		animFrame++;
		if (animFrame > 1)
		{
			animFrame = 0;
		}
	}

	public void draw(final Canvas gfx, final Paint paint)
	{
		// targetIndex doubles as the ResourceLoader.scaledBitmaps slot for the rotated path.
		int offset = targetIndex;
		int planeTypeOffset = Plane.planeType;
		if (type == 4)
		{
			// Type 4 crops the column drawFrame × 26 and ignores Plane.state.
			ScreenRenderer.drawSprite(gfx, paint, 136, x - widths[type] / 2, y - heights[type] / 2, widths[type], heights[type], drawFrame * widths[type], 0);
		}
		else if (type == 2 && Plane.state != 3)
		{
			// Variant 3 crops a 35×60 cell at x = 140 + spawnCounter × 35, centred by fixed
			// offsets instead of the size tables.
			if (variant == 3)
			{
				ScreenRenderer.drawSprite(gfx, paint, 137, x - 17.0F, y - 30.0F, 35, 60, spawnCounter * 35 + 140, 0);
			}
			else
			{
				ScreenRenderer.drawSprite(gfx, paint, 136, x - widths[type] / 2, y - heights[type] / 2, widths[type], heights[type], 0, 0);
			}
		}
		else if (type == 3)
		{
			gfx.drawBitmap(ResourceLoader.bitmaps[134], x - widths[type] / 2, y - heights[type] / 2, paint);
			// Before the turn the flame shows only during the pause (swingCounter 9 and above);
			// after the turn it shows every frame.
			if (angle != Math.PI)
			{
				if (swingCounter >= 9)
				{
					ScreenRenderer.drawSprite(gfx, paint, 135, x - 7.0F, y + 27.0F, 15, 21, animFrame * 15, 0);
				}
			}
			else
			{
				ScreenRenderer.drawSprite(gfx, paint, 135, x - 7.0F, y + 27.0F, 15, 21, animFrame * 15, 0);
			}
		}
		else if (type == 1 && drawRotated && targetIndex != -1)
		{
			// Builds the rotated bitmap once per slot, rotated by angle − π from the
			// Plane.planeType column; later draws reuse it even if angle changes.
			if (ResourceLoader.scaledBitmaps[offset] == null)
			{
				final int bitmapY = spriteOffsets[type];
				ResourceLoader.loadScaled(offset, planeTypeOffset * widths[type] + bitmapY, spriteTop[type], widths[type], heights[type], angle - Math.PI, 0, 1.0F, 1.0F, false);
			}
			// width and height take the rotated bitmap's size, so rotation can change them from
			// the table values.
			width = ResourceLoader.scaledBitmaps[offset].getWidth();
			height = ResourceLoader.scaledBitmaps[offset].getHeight();
			ScreenRenderer.drawScaledSprite(gfx, paint, offset, x - width / 2, y - height / 2, width, height, 0, 0);
		}
		else
		{
			int offsetX;
			// Column choice: type 2 uses spawnCounter and the other types use Plane.planeType. For
			// type 1 with planeType 2 the crop is x = spriteOffsets[1] + 64, y = 56.
			if (type == 2)
			{
				offsetX = spawnCounter;
			}
			else
			{
				offsetX = planeTypeOffset;
			}
			ScreenRenderer.drawSprite(gfx, paint, spriteId, x - widths[type] / 2, y - heights[type] / 2, widths[type], heights[type], spriteOffsets[type] + offsetX * widths[type], spriteTop[type]);
		}
	}
}
