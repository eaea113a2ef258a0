/*
 * Plain data holder whose public fields the game loop reads and writes directly; it has no
 * behaviour of its own.
 */
package com.brivarix.feiji;

/**
 * Base of Plane and EnemyPlane: type, centre position and size. dead means killed, so the
 * explosion is due; finished means out of play (an enemy's path is over, the player's run is over
 * until GameView takes it back after the death explosion).
 */
class Actor {
	public int type;
	public float posX;
	public float posY;
	public int width;
	public int height;
	public boolean dead;
	public boolean finished;
}
