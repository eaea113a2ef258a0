/*
 * Field-only holder; subclasses and the game loop move it and test it by writing these public
 * fields.
 */
package com.brivarix.feiji;

/**
 * Base of Enemy (a shot or an effect): type, centre position, size, speed along angle, and hp, the
 * damage a shot deals. drawWidth and drawHeight keep the size used for hit tests.
 */
public class Sprite {
	public int type;
	public float x;
	public float y;
	public int width;
	public int height;
	public int speed;
	public double angle;
	public int hp;
	public int drawWidth;
	public int drawHeight;
}
