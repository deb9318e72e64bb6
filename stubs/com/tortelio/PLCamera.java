package com.tortelio;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): where a panorama is looked at.
 * Pitch and yaw are in degrees, fov is the horizontal field of view in degrees.
 */
public class PLCamera {
	float pitch = 0;
	float yaw = 0;
	float fov = 90;

	public void setFov(float fov) {
		if (fov > 0 && fov < 180) this.fov = fov;
	}

	public void lookAt(float pitch, float yaw) {
		this.pitch = Math.max(-90f, Math.min(90f, pitch));
		yaw = yaw % 360f;
		if (yaw > 180f) yaw -= 360f;
		if (yaw < -180f) yaw += 360f;
		this.yaw = yaw;
	}
}
