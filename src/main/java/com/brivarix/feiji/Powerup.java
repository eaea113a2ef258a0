/*
 * Models a pick-up sprite. The constructor picks a random diagonal heading and a base speed, and
 * for type 64 a weighted colour; it then takes the size and image from the type's bit value.
 * update runs once per game tick with a target point: it either moves along the heading and
 * bounces, or, once homing is set, steers toward the target, and both paths share the slowdown at
 * the end. draw chooses the sprite-sheet cell from the type, frame and colour and hands it to
 * ScreenRenderer.
 */
package com.brivarix.feiji;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A sprite that drifts diagonally, bounces inside a 480 by 800 area, slows down after spawning,
 * and can home in on a point.
 */
public class Powerup {
    
    /**
     * typeIndex picks the row. SIZES gives width and height, and FRAME_COUNTS gives the animation
     * frames for that row.
     */
    public static final int[][] SIZES = {{46, 35}, {46, 35}, {46, 35}, {46, 35}, {46, 35}, {52, 52}, {42, 42}, {26, 32}};
    public static final int[] FRAME_COUNTS = {3, 3, 3, 3, 3, 1, 8, 6};
    /**
     * Type 64 takes its colour from this table. The last entry is used when a random pick repeats
     * the current colour.
     */
    public static final int[] COLORS = {-16711936, -65536, -16776961, -256};
    
    /**
     * Centre of the sprite in the 480 by 800 play area.
     */
    public float x;
    public float y;
    public int type;
    public int color;
    /**
     * Fixed at construction; speed is derived from it.
     */
    public float baseSpeed;
    public float speed;
    /**
     * Only type 4 uses this as the sheet column; every other type takes its column from animTick.
     */
    public int frame;
    public int frameCount;
    /**
     * Counts updates toward the next frame step for type 4, or toward the next colour change for
     * type 64.
     */
    public int frameCounter;
    /**
     * Advances on every straight-line update and gives the column as animTick / 2; homing holds it
     * at 0.
     */
    public int animTick;
    public int width;
    public int height;
    public int resId;
    /**
     * Heading in radians, with x moving by sin and y by cos, so an angle of 0 points straight down
     * the screen.
     */
    public double angle;
    public boolean decelerating;
    /**
     * Starts false, and nothing in this class sets it to true.
     */
    public boolean homing;
    /**
     * offsetX and offsetY change only while homing with GameView.homingEnabled set.
     */
    public float offsetX;
    public float offsetY;
    public float startOffsetX;
    public float startOffsetY;
    public float timer;
    public float scale;

    public Powerup(float px, float py, int t) {
        this.x = px;
        this.y = py;
        this.type = t;
        // A random multiple of pi/2 plus pi/4, so the start heading is always a diagonal: pi/4,
        // 3pi/4, 5pi/4 or 7pi/4.
        this.angle = (((int) (Math.random() * 1000.0d)) % 4) * 1.5707963267948966d + 0.7853981633974483d;
        if (t == 32 || t == 64) {
            // Types 32 and 64 get a base speed of 3 or 4. All other types get 3 to 8.
            this.baseSpeed = (((int) (Math.random() * 1000.0d)) % 2) + 3;
        } else {
            this.baseSpeed = (((int) (Math.random() * 1000.0d)) % 6) + 3;
        }
        // Starts at four times the base speed and slows down in update. For example, base 5 starts
        // at 20.
        this.speed = this.baseSpeed * 4.0f;
        this.decelerating = true;
        this.resId = resIdFor(t);
        // Types with no image get -1 here, and their width and height stay 0.
        if (this.resId != -1) {
            this.width = SIZES[typeIndex(t)][0];
            this.height = SIZES[typeIndex(t)][1];
        }
        if (t == 4) {
            this.frame = 0;
        } else {
            this.frame = 0;
        }
        // Every type gets a frame count, including types with no image, which fall to the default
        // row 0.
        this.frameCount = FRAME_COUNTS[typeIndex(t)];
        this.animTick = 0;
        this.homing = false;
        // Weighted pick over n in 0..9: index 3 for 40%, index 0 for 30%, index 2 for 20%, and
        // index 1 for the remaining 10%.
        if (t == 64) {
            int n = ((int) (Math.random() * 1000.0d)) % 10;
            // Starting at 1 is what lets n = 9, the only value left after the three ranges, select
            // index 1.
            int colorIdx = 1;
            if (n >= 0 && n <= 3) {
                colorIdx = 3;
            } else if (n >= 4 && n <= 6) {
                colorIdx = 0;
            } else if (n >= 7 && n <= 8) {
                colorIdx = 2;
            }
            this.color = COLORS[colorIdx];
        } else {
            // -1 marks types that carry no colour.
            this.color = -1;
        }
    }
    
    /**
     * Maps a type bit value to a row of SIZES and FRAME_COUNTS. Any unlisted type, including 16,
     * maps to row 0.
     */
    public int typeIndex(int t) {
        switch (t) {
            case 1:
                return 2;
            case 2:
                return 4;
            case 4:
                return 5;
            case 8:
                return 3;
            case 32:
                return 6;
            case 64:
                return 7;
            case 128:
                return 1;
            default:
                return 0;
        }
    }
    
    /**
     * Advances one tick. px and py are the point to home in on and matter only while homing.
     * Straight mode moves, bounces and animates, homing mode moves toward the point, and the
     * slowdown at the end applies in both modes.
     */
    public void update(float px, float py) {
        if (!this.homing) {
            // Moves by speed along the heading; for example, with angle pi/4 and speed 20, x and y
            // each grow by about 14.1.
            this.x = (float) (this.x + (this.speed * Math.sin(this.angle)));
            this.y = (float) (this.y + (this.speed * Math.cos(this.angle)));
            // bounce off the screen edges
            if (this.x - 40.0f <= 0.0f) {
                this.x = 40.0f;
                // Mirrors the heading on a side wall: sin flips sign and cos stays, so only the x
                // motion reverses.
                this.angle = (6.283185307179586d - this.angle) % 6.283185307179586d;
            } else if (this.x + 40.0f >= 480.0f) {
                this.x = 440.0f;
                this.angle = (6.283185307179586d - this.angle) % 6.283185307179586d;
            }
            if (this.y - 40.0f <= 0.0f) {
                this.y = 40.0f;
                // Mirrors the heading on the top or bottom: 3pi minus the angle keeps sin and
                // flips cos. For example, pi/4 becomes 3pi/4.
                this.angle = (9.42477796076938d - this.angle) % 6.283185307179586d;
            } else if (this.y + 40.0f >= 800.0f) {
                this.y = 760.0f;
                this.angle = (9.42477796076938d - this.angle) % 6.283185307179586d;
            }
            
            // Type 4 cycles through frames 0 to 2, advancing once every 80 updates.
            if (this.type == 4) {
                this.frameCounter++;
                if (this.frameCounter >= 80) {
                    this.frameCounter = 0;
                    this.frame++;
                    if (this.frame > 2) {
                        this.frame = 0;
                    }
                }
            } else if (this.type == 64) {
                this.frameCounter++;
                // how long each colour is held before switching
                int threshold = 0;
                if (this.color == -256) {
                    threshold = 80;
                } else if (this.color == -16711936) {
                    threshold = 70;
                } else if (this.color == -16776961) {
                    threshold = 60;
                } else if (this.color == -65536) {
                    threshold = 50;
                }
                if (this.frameCounter >= threshold) {
                    this.frameCounter = 0;
                    // Picks only from the first three entries, and a repeat is replaced by the
                    // last entry, so the colour always changes.
                    int newColor = COLORS[(((int) (Math.random() * 1000.0d)) % (COLORS.length - 1))];
                    if (newColor == this.color) {
                        this.color = COLORS[COLORS.length - 1];
                    } else {
                        this.color = newColor;
                    }
                }
            }
            this.animTick++;
            // Each column is shown for two updates. With frameCount 3, animTick runs from 0 to 5.
            if (this.animTick / 2 >= this.frameCount) {
                this.animTick = 0;
            }
        } else {
            // atan2 takes dx first, so sin and cos of the result follow the same heading
            // convention as the straight movement above.
            this.x = (float) (this.x + (Math.sin(Math.atan2(px - this.x, py - this.y)) * this.speed));
            this.y = (float) (this.y + (Math.cos(Math.atan2(px - this.x, py - this.y)) * this.speed));
            // While GameView.homingEnabled is set, the offsets move 20 pixels per update opposite
            // to the heading toward the target.
            if (GameView.homingEnabled) {
                this.offsetX = (float) (this.offsetX - (20.0d * Math.sin(Math.atan2(px - this.x, py - this.y))));
                this.offsetY = (float) (this.offsetY - (Math.cos(Math.atan2(px - this.x, py - this.y)) * 20.0d));
            }
            // Resets the animation, so the sprite shows column 0 for as long as it homes.
            this.animTick = 0;
        }
        
        // Loses a tenth of the base speed per update until it reaches half the base speed. Base 5
        // goes from 20 down to 2.5 in 35 updates.
        if (this.decelerating) {
            this.speed -= this.baseSpeed / 10.0f;
            if (this.speed <= this.baseSpeed / 2.0f) {
                this.speed = this.baseSpeed / 2.0f;
                this.decelerating = false;
            }
        }
    }
    
    /**
     * Picks the image, row and column from the type, then draws that one cell centred on x, y.
     */
    public void draw(Canvas canvas, Paint paint) {
        int drawRes = this.resId;
        int drawWidth = this.width;
        int drawHeight = this.height;
        // Row 0 is kept for types 4, 32 and 64 and for any unlisted type.
        int row = 0;
        // Sprite-sheet column. The source offset is the column times the width and the row times
        // the height.
        int col = this.animTick / 2;
        
        // Types 1, 2, 8, 16 and 128 share image 111 and differ only by row; for example, type 2
        // uses row 4, so its source y is 4 times 35, which is 140.
        switch (this.type) {
            case 1:
            case 2:
            case 8:
            case 16:
            case 128:
                row = typeIndex(this.type);
                break;
            case 4:
                // Type 4 ignores animTick and shows frame, which update steps once every 80 ticks.
                col = this.frame;
                break;
            case 64:
                // image index depends on the current colour
                if (this.color == -16711936) {
                    drawRes = 106;
                } else if (this.color == -65536) {
                    drawRes = 107;
                } else if (this.color == -16776961) {
                    drawRes = 108;
                } else if (this.color == -256) {
                    drawRes = 109;
                }
                // A colour that matches none of the four keeps the 106 set by resIdFor.
                break;
        }
        // The sprite is drawn centred on x and y.
        ScreenRenderer.drawSprite(canvas, paint, drawRes, this.x - drawWidth / 2, this.y - drawHeight / 2, 
                drawWidth, drawHeight, drawWidth * col, drawHeight * row);
    }
    
    /**
     * True when cx-cw < x < cx+cw and cy-ch < y < cy+ch, provided cw and ch are not negative.
     */
    public boolean isInside(int cx, int cy, int cw, int ch) {
        // Each clause rules out one side; for example, with cx 100 and cw 20, x is accepted
        // strictly between 80 and 120.
        return !((this.x >= ((float) cx) && this.x >= ((float) (cx + cw)))
            || (this.x <= ((float) cx) && this.x + ((float) cw) <= ((float) cx))
            || (this.y >= ((float) cy) && this.y >= ((float) (cy + ch)))
            || (this.y <= ((float) cy) && this.y + ((float) ch) <= ((float) cy)));
    }
    
    // image index for the given type, -1 if none
    public int resIdFor(int t) {
        switch (t) {
            case 1:
            case 2:
            case 8:
            case 16:
            case 128:
                return 111;
            case 4:
                return 113;
            case 32:
                return 110;
            case 64:
                return 106;
            default:
                return -1;
        }
    }
}
