// Stand-in for Google Maps' Marker: a marker on a GoogleMap stand-in, keeping its position, icon,
// title and anchor; changes redraw the map. Only the map creates markers.
package com.google.android.gms.maps.model;

public final class Marker {
	/** Told when a marker changes or closes its info window. */
	public interface Owner {
		void markerChanged(Marker marker);

		void hideInfoWindow(Marker marker);
	}

	private final Owner owner;
	private LatLng position;
	private BitmapDescriptor icon;
	private final String title;
	private final float anchorU, anchorV;

	public Marker(Owner owner, MarkerOptions options) {
		if (options.position == null)
			throw new IllegalArgumentException("no position");
		this.owner = owner;
		this.position = options.position;
		this.icon = options.icon;
		this.title = options.title;
		this.anchorU = options.anchorU;
		this.anchorV = options.anchorV;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		owner.markerChanged(this);
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		owner.markerChanged(this);
	}

	public String getTitle() {
		return title;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public void hideInfoWindow() {
		owner.hideInfoWindow(this);
	}
}
