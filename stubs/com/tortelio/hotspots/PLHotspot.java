package com.tortelio.hotspots;

import com.tortelio.PLImage;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): an image placed on the sphere,
 * centred at pitch atv and yaw ath (degrees). Width and height are fractions of the whole
 * panorama's width (360 degrees). It is not drawn; PLView uses it to tell hotspot taps.
 */
public class PLHotspot implements PLIHotspot {
	long identifier;
	PLImage image;
	float atv;
	float ath;
	float width;
	float height;

	public PLHotspot(long identifier, PLImage image, float atv, float ath, float width, float height) {
		this.identifier = identifier;
		this.image = image;
		this.atv = atv;
		this.ath = ath;
		this.width = width;
		this.height = height;
	}

	/**
	 * True when the direction (pitch, yaw), in degrees, falls inside the hotspot.
	 */
	public boolean contains(float pitch, float yaw) {
		float dyaw = (yaw - ath) % 360f;
		if (dyaw > 180f) dyaw -= 360f;
		if (dyaw < -180f) dyaw += 360f;
		return Math.abs(pitch - atv) <= height * 180f && Math.abs(dyaw) <= width * 180f;
	}
}
