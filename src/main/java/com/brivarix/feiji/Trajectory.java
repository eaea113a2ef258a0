package com.brivarix.feiji;

/**
 * Holds controlCount control points in parallel xs and ys arrays, drawn as steps path points,
 * along a curve when curved and along straight lines otherwise.
 */
class Trajectory
{
	public boolean	curved;
	public float[]	xs;
	public float[]	ys;
	public int		controlCount;
	public int		steps;

	public Trajectory(final int controlCount)
	{
		super();
		this.controlCount = controlCount;
		xs = new float[controlCount];
		ys = new float[controlCount];
	}
}
