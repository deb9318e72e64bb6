package com.oblavan.furetutils;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

	/**
	 * The best autofocus mode the camera offers: continuous picture focus, else auto focus, else
	 * null (fixed focus cameras).
	 */
	@SuppressWarnings("deprecation")
	public static String getCameraAutofocus(Camera camera) {
		List<String> modes = camera.getParameters().getSupportedFocusModes();
		if (modes == null)
			return null;
		if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
			return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
			return Camera.Parameters.FOCUS_MODE_AUTO;
		return null;
	}
}
