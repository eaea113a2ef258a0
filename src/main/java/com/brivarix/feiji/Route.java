package com.brivarix.feiji;

import java.util.Vector;

/**
 * Nodes are Trajectory ends, addressed as id / 2 and id % 2. currentId -1 means no angle table.
 */
class Route {
	public int size;
	public int index;
	public int currentId;
	public Vector nodes;

	public Route(int size) {
		nodes = new Vector();
		this.size = size;
		index = 0;
		currentId = -1;
	}

	public void addNode(Trajectory node) {
		nodes.add(node);
	}
}
