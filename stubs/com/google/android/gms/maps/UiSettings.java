// Stand-in for Google Maps' UiSettings: keeps the settings of the map's own controls (the
// stand-in draws no controls).
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean myLocationButtonEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
