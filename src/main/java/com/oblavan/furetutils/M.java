package com.oblavan.furetutils;

/**
 * Short names for measures.
 */
public class M {

	/**
	 * dp to pixels, as MeasureUtils.dipToPixel (MeasureUtils.init must have run).
	 */
	public static int d(int dip) {
		return MeasureUtils.dipToPixel(dip);
	}
}
