/*
 * Holds one parsed enemy spawn record, with the fields kept in the same order as the data file.
 */
package com.brivarix.feiji;

/**
 * One enemy of the level data, twelve comma-ended fields a line in this order: spawnTime (the
 * GameView.scrollY it appears at), type, spawnX, spawnY, routeIndex (route of the route data),
 * hp, loops (0 runs the route once, negative repeats it forever), aiIndex (bullet group of the
 * enemy data), dropMask (pick-ups dropped on death), mode, pointCount, then pointCount pairs of
 * route point id and delay in updates.
 */
class LevelEntry {
	public int spawnTime;
	public int type;
	public int spawnX;
	public int spawnY;
	public int routeIndex;
	public int hp;
	public int loops;
	public int aiIndex;
	public int dropMask;
	public int mode;
	public int pointCount;
	public int[] pointIds;
	public int[] pointDelays;

	/**
	 * Sizes both arrays together, so index i of pointIds and pointDelays always describes the same
	 * route point; call it before storing any pair.
	 */
	public void allocPoints(int count) {
		pointIds = new int[count];
		pointDelays = new int[count];
	}
}
