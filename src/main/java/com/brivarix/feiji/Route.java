package com.brivarix.feiji;

import java.util.Vector;

/**
 * Segments are Trajectory pieces; a route point id addresses control point id % 2 of segment
 * id / 2. pointTotal sums the segments' steps. currentId -1 means no angle table.
 */
class Route {
	public int size;
	public int pointTotal;
	public int currentId;
	public Vector segments;

	public Route(int size) {
		segments = new Vector();
		this.size = size;
		pointTotal = 0;
		currentId = -1;
	}

	public void addSegment(Trajectory segment) {
		segments.add(segment);
	}
}
