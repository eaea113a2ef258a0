package com.brivarix.feiji;

/**
 * Holds up to size points in parallel xs and ys arrays.
 */
class Trajectory
{
	public boolean	active;
	public float[]	xs;
	public float[]	ys;
	public int		size;
	public int		index;

	public Trajectory(final int size)
	{
		super();
		this.size = size;
		xs = new float[size];
		ys = new float[size];
	}
}
