/*
 * Bundles a pattern's bullets. A nonzero delay replaces each bullet's interval when it refires.
 */
package com.brivarix.feiji;

import java.util.Vector;

class BulletGroup {
	public int count;
	public Vector bullets;
	public int delay;

	public BulletGroup(int count) {
		this.count = count;
		bullets = new Vector();
		delay = 0;
	}
}
