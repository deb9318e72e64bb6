package com.tortelio;

import android.graphics.Bitmap;

/**
 * Stand-in for the com.tortelio panorama renderer (not served): an image of a panorama or a
 * hotspot. With copy false the bitmap itself is kept, with copy true a copy of it.
 */
public class PLImage {
	Bitmap bitmap;

	public PLImage(Bitmap bitmap, boolean copy) {
		this.bitmap = copy ? bitmap.copy(bitmap.getConfig(), false) : bitmap;
	}
}
