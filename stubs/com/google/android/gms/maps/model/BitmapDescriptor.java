// Stand-in for Google Maps' BitmapDescriptor: a marker image, kept as a bitmap or as a drawable
// resource id drawn into a bitmap when first needed.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** The image (null if the resource cannot be loaded). */
	public Bitmap getBitmap(Context context) {
		if (bitmap == null && resourceId != 0) {
			try {
				Drawable drawable = context.getDrawable(resourceId);
				float density = context.getResources().getDisplayMetrics().density;
				// Shapes have no size of their own: they get 20 dp.
				int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.round(20 * density);
				int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.round(20 * density);
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				drawable.setBounds(0, 0, w, h);
				drawable.draw(new Canvas(bitmap));
			} catch (RuntimeException e) {
				return null;
			}
		}
		return bitmap;
	}
}
