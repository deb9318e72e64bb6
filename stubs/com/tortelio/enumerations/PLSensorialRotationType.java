package com.tortelio.enumerations;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): how sensorial rotation is driven.
 */
public enum PLSensorialRotationType {
	PLSensorialRotationTypeUnknow,
	PLSensorialRotationTypeGyroscope
}
