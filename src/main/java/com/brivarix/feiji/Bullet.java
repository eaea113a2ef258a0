/*
 * Holds one shot of an enemy pattern. cooldown starts at interval, and EnemyPlane counts it down
 * to refire.
 */
package com.brivarix.feiji;

class Bullet {
	public float x;
	public float y;
	public int kind;
	public int damage;
	public int sprite;
	public int interval;
	public int cooldown;

	public Bullet(int x, int y, int kind, int damage, int sprite, int interval) {
		this.x = x;
		this.y = y;
		this.kind = kind;
		this.damage = damage;
		this.sprite = sprite;
		this.interval = interval;
		cooldown = interval;
	}
}
