package com.brivarix.feiji;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class ScrollBackground {
	public int count;
	public int[] imageIds;
	public int[] widths;
	public int[] heights;
	public int totalHeight;
	public int[][] positions;
	public static int scrollTick;
	public static int scrollStep;

	public ScrollBackground(int type, int planeType) {
		// Always two images, with ids type and type + 1.
		int[] ids = new int[] { type, type + 1 };
		count = ids.length;
		widths = new int[count];
		heights = new int[count];
		positions = new int[count][2];
		imageIds = ids;
		for (int i = 0; i < count; i++) {
			widths[i] = ResourceLoader.bitmaps[ids[i]].getWidth();
			heights[i] = ResourceLoader.bitmaps[ids[i]].getHeight();
		}
		// the first image sits at the bottom of the screen, the rest stack above it
		int firstY = 0;
		for (int i = 0; i < count; i++) {
			positions[i][0] = 0;
			if (i == 0) {
				positions[0][1] = 800 - heights[0];
				firstY = positions[i][1];
			} else {
				// Positions start at 0, so this places image i directly above image 0.
				positions[i][1] += firstY - heights[i];

			}
		}
		totalHeight = 0;
		for (int i = 0; i < count; i++) {
			totalHeight += heights[i];
		}
		// For example, two 1000-px images give 1200. A wrapped image then lands at -1199 plus its
		// overshoot.
		totalHeight -= 800;
		scrollTick = 0;
		scrollStep = 0;
	}

	public void scroll() {
		int step;
		// In state 3 with gamePhase 0, fuelCounter sets the speed: 0 stops scrolling, and a negative
		// value scrolls at 1.
		if (GameView.gamePhase == 0 && GameView.screenState == 3) {
			if (Plane.fuelCounter < 0) {
				step = 1;
			} else {
				step = Plane.fuelCounter;
			}
		} else if (GameView.screenState != 3) {
			step = 1;
		} else {
			step = scrollStep + 2;
		}
		// Only state 3 with gamePhase 2 holds the images still.
		if ((GameView.gamePhase == 2 || GameView.screenState != 3)
				&& GameView.screenState == 3)
		{
		} else {
			for (int i = 0; i < count; i++) {
				positions[i][1] += step;
				// wrap an image that left the screen back above the others
				if (positions[i][1] >= 800) {
					positions[i][1] = -totalHeight + 1 + (positions[i][1] - 800);
				}
			}
		}
		if ((GameView.gamePhase != 3 && GameView.gamePhase != 0)
				&& GameView.screenState == 3)
			GameView.scrollY++;

	}

	public void draw(Canvas canvas, Paint paint) {
		// Black fill first, so any gap between images shows black.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		canvas.drawRect(new Rect(0, 0, GameView.screenWidth, GameView.screenHeight), paint);
		for (int i = 0; i < count; i++) {
			ScreenRenderer.drawSprite(canvas, paint,
					imageIds[i],
					positions[i][0],
					positions[i][1], widths[i], heights[i], 0, 0);
		}

	}

}
