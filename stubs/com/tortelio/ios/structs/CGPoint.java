package com.tortelio.ios.structs;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): a screen point in pixels.
 */
public class CGPoint {
	public float x;
	public float y;

	public CGPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
