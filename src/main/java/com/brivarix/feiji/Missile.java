/*
 * A homing projectile that steps toward the point passed to each update. Every eleventh update it
 * adds a smoke Enemy to GameView.bullets and shows a puff image for the next two draws. The active
 * flag is changed only by activate and deactivate and read through isInactive.
 */
package com.brivarix.feiji;

import android.graphics.Canvas;
import android.graphics.Paint;

class Missile {
	float x;
	float y;
	int speed;
	int width;
	int height;
	int frame;
	int smokeTimer;
	boolean smoking;
	int smokeTick;
	boolean active;

	public Missile(float x, float y) {
		this.x = x;
		this.y = y;
		width = 29;
		height = 57;
		smokeTimer = 10;
		active = true;
		smoking = false;
		smokeTick = 0;
	}

	public void deactivate() {
		active = false;
	}

	public void activate() {
		active = true;
	}

	public boolean isInactive() {
		return active == false;
	}

	public void update(float targetX, float targetY) {
		smokeTimer--;
		if (smoking) {
			smokeTick++;
			if (smokeTick > 1) {
				smokeTick = 0;
				smoking = false;
			}
		}
		if (smokeTimer < 0) {
			smoking = true;
			smokeTick = 0;
			smokeTimer = 10;
			// The smoke spawns one sprite height above the missile's centre, and drawFrame is
			// preset to 1.
			Enemy smokeEffect = new Enemy(4, 0, x, y - height, (float) Math.PI,
					-1, false);
			smokeEffect.drawFrame = 1;
			GameView.bullets.addElement(smokeEffect);
		}
		frame++;
		if (frame >= 4) {
			frame = 0;
		}

		// step grows with the distance to the target, at least 4
		speed = 40
				* (int) Math.sqrt(((targetX - x) * (targetX - x) + (targetY - y)
						* (targetY - y))) / 200;

		// Example: at distance 50 the step is 40 * 50 / 200 = 10. At distance 20 it is 4, and
		// anything closer is raised to 4.
		if (speed <= 4) {
			speed = 4;
		}

		// atan2(dx, dy) measures from the y axis, so sine drives x and cosine drives y.
		double angle = Math.atan2(targetX - x, targetY - y);
		x = (float) (x + Math.sin(angle) * speed);

		// Both steps take the angle from before the move.
		y = (float) (y + Math.cos(angle) * speed);
	}

	public void draw(Canvas canvas, Paint paint) {
		// frame cycles 0 to 3 and selects a 29-pixel column of the sheet.
		ScreenRenderer.drawSprite(canvas, paint, 148, x - width / 2, y - height / 2,
				width, height, frame * width, 0);
		if (smoking) {
			canvas.drawBitmap(ResourceLoader.bitmaps[149], x - width / 2 - 2, y - height / 2 - 18,
					paint);
		}
	}
}
