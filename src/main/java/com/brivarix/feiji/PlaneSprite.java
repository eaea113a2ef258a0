/*
 * Plays a one-shot animation at a fixed point. advance moves frame up from -1 to the count from
 * GameView.spriteFrameCounts, then holds the last frame and sets finished. Types 0 to 2 cut fixed
 * cells from one sheet using the frameOffset tables. Type 3 draws whole images instead, rotated
 * and scaled per frame through ResourceLoader's scaled slots, and takes its width and height from
 * what it draws.
 */
package com.brivarix.feiji;

import android.graphics.Canvas;
import android.graphics.Paint;

class PlaneSprite {
	public int type;
	public int width;
	public int height;
	public float x;
	public float y;
	public int frame;
	public int frameCount;
	public double angle;
	public boolean finished;
	public int frameX;
	public int frameY;

	public static final int[] widths = new int[] { 40, 106, 189 };
	public static final int[] heights = new int[] { 42, 89, 172 };
	public static final int[][] frameOffsetX = new int[][] {
			{ 0, 40, 80 }, { 0, 106, 0, 106, 0, 106 },
			{ 0, 189, 0, 189, 0, 189 } };
	public static final int[][] frameOffsetY = new int[][] {
			{ 0, 0, 0 }, { 0, 0, 89, 89, 178, 178 },
			{ 0, 0, 172, 172, 344, 344 } };
	public static final int[] imageWidths = new int[] { 168, 261, 752 };
	public static final int[] imageHeights = new int[] { 240, 182, 449 };
	public static final int[] spriteIds = new int[] { 17, 18, 19 };
	public static final double[] angles = new double[] { 0d, 0d, 0d,
			0.2617993877991494d, 0.5235987755982988d, 0.7853981633974483d,
			1.0471975511965976d, 1.308996938995747d, 1.5707963267948966d };
	public static final float[] scales = new float[] { 1.0f, 1.0f, 1.0f, 1.1f,
			1.1f, 1.3f, 1.3f, 1.6f, 1.6f };
	public static final int[][] spriteIndexes;
	public static final int[] spriteCounts;
	static {
		// Entries are image ids. Subtracting 17 gives the index into imageWidths and imageHeights.
		// Frame 2 draws two images.
		spriteIndexes = new int[][] { { 17 }, { 17 }, { 19, 18 }, { 19 },
				{ 19 }, { 19 }, { 19 }, { 19 }, { 19 } };
		spriteCounts = new int[] { 1, 1, 2, 1, 1, 1, 1, 1, 1 };
	}

	public PlaneSprite(int type, float x, float y) {
		this.type = type;
		this.x = x;
		this.y = y;
		// Before the first advance, frame -1 draws cell (0, 0) for types 0-2 and nothing for type
		// 3.
		frame = -1;
		frameCount = GameView.spriteFrameCounts[type];
		finished = false;
		// Type 3 leaves its size unset here, and draw fills it from each bitmap.
		if (type != 3) {
			width = widths[type];
			height = heights[type];
		}
		angle = 0;
	}

	public void advance() {
		frame++;
		if (frame >= frameCount) {
			finished = true;
			// The last frame is held so draw keeps showing it once finished.
			frame = frameCount - 1;
		} else if (type == 3) {
			// angles has nine entries, so type 3 works only with at most nine frames.
			angle = angles[frame];
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		// Frames 3-4 use scaled slot 16, frames 5-6 slot 17 and frames 7-8 slot 18. Frames 0-2
		// have angle 0 and take the unscaled branch.
		int slot = (frame - 3) / 2;
		if (type == 3 && frame >= 0) {

			for (int i = 0; i < spriteCounts[frame]; ++i) {
				if (angle != 0) {
					ResourceLoader.loadScaled(slot + 16, 0, 0, imageWidths[spriteIndexes[frame][i] - 17],
							imageHeights[spriteIndexes[frame][i] - 17], angle, 0,
							scales[frame], scales[frame], false);
					width = ResourceLoader.scaledBitmaps[slot + 16].getWidth();
					height = ResourceLoader.scaledBitmaps[slot + 16].getHeight();
					ScreenRenderer.drawScaledSprite(canvas, paint, slot + 16, x
							- width / 2, y - height / 2, width, height, 0, 0);
				} else {
					width = ResourceLoader.bitmaps[spriteIndexes[frame][i]].getWidth();
					height = ResourceLoader.bitmaps[spriteIndexes[frame][i]].getHeight();
					canvas.drawBitmap(ResourceLoader.bitmaps[spriteIndexes[frame][i]],
							x - width / 2, y - height / 2, paint);
				}
			}

		} else {
			if (frame >= 0) {
				// Example: type 1 at frame 3 reads the 106x89 cell at (106, 89).
				frameX = frameOffsetX[type][frame];
				frameY = frameOffsetY[type][frame];
			} else {
				frameX = 0;
				frameY = 0;
			}

			ScreenRenderer.drawSprite(canvas, paint,
					GameView.spriteImageIds[type], x - width / 2, y - height / 2,
					width, height, frameX, frameY);
		}
	}
}
