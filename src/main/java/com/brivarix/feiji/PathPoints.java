/*
 * Parallel x and y arrays of one path, each count long.
 */
package com.brivarix.feiji;

class PathPoints {
	public int count;
	public float[] xs;
	public float[] ys;

	public PathPoints(int count) {
		this.count = count;
		xs = new float[count];
		ys = new float[count];
	}
}
