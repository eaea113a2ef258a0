/*
 * A mutable record that the level-select screen moves and rescales; the constructor sets every
 * field except scaleStep, which stays 0 until a caller assigns it.
 */
package com.brivarix.feiji;

/**
 * One card of the level-select carousel. slot is the place relative to the centre card (0), level
 * the level it starts; scale grows by scaleStep as the card moves toward the centre.
 */
class Lane {
	public int slot;
	public int x;
	public int y;
	public float scale;
	public float scaleStep;
	public int level;

	public Lane(int slot, int x, int y, float scale, int level) {
		this.slot = slot;
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.level = level;
	}
}
