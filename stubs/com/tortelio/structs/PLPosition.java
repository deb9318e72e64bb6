package com.tortelio.structs;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): a point on the unit sphere
 * (x right, y up, z forward at yaw 0).
 */
public class PLPosition {
	public float x;
	public float y;
	public float z;

	public PLPosition(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
