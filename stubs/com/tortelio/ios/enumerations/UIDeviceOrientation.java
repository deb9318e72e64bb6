package com.tortelio.ios.enumerations;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): the device orientations
 * PLSensorsManager tells apart.
 */
public enum UIDeviceOrientation {
	UIDeviceOrientationUnknown,
	UIDeviceOrientationPortrait,
	UIDeviceOrientationPortraitUpsideDown,
	UIDeviceOrientationLandscapeLeft,
	UIDeviceOrientationLandscapeRight
}
