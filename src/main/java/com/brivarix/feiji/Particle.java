/*
 * Carries a finished flag and two ints; update does nothing, so the state changes only through
 * direct field writes.
 */
package com.brivarix.feiji;

/**
 * An entry of GameView.particles. While a kind 1 particle lives, its power is EnemyPlane.power.
 * Nothing in the game creates particles yet, so the list stays empty.
 */
class Particle {
	public boolean finished;
	public int kind;
	public int power;

	public void update() {
	}
}
