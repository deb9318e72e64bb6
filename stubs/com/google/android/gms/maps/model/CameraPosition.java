// Stand-in for Google Maps' CameraPosition: where the camera of a GoogleMap stand-in looks
// (target) and how close (zoom, 0 = the whole world in 256 dp).
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
