// Stand-in for Google Maps' CameraUpdate: a camera move, either to a point and zoom or to show
// bounds inside a map of a given size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	/**
	 * The camera after this move on a map of width x height pixels at the given density. Bounds
	 * get the largest zoom at which they fit inside the map less the padding on each side.
	 */
	CameraPosition apply(int width, int height, float density) {
		if (bounds == null)
			return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
		double worldAtZoom0 = 256 * density;
		double dx = (GoogleMap.mercatorX(bounds.northeast.longitude) - GoogleMap.mercatorX(bounds.southwest.longitude)) * worldAtZoom0;
		double dy = (GoogleMap.mercatorY(bounds.southwest.latitude) - GoogleMap.mercatorY(bounds.northeast.latitude)) * worldAtZoom0;
		double w = Math.max(1, width - 2 * padding), h = Math.max(1, height - 2 * padding);
		double z = MAX_ZOOM;
		if (dx > 0)
			z = Math.min(z, Math.log(w / dx) / Math.log(2));
		if (dy > 0)
			z = Math.min(z, Math.log(h / dy) / Math.log(2));
		return new CameraPosition(bounds.getCenter(), (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z)));
	}
}
