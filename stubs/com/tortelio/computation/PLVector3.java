package com.tortelio.computation;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): a 3D vector.
 */
public class PLVector3 {
	public float x;
	public float y;
	public float z;

	public PLVector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float dot(PLVector3 v) {
		return x * v.x + y * v.y + z * v.z;
	}

	public float magnitude() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}
}
