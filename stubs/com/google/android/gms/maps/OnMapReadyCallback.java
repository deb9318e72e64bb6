// Stand-in for Google Maps' OnMapReadyCallback: receives the GoogleMap of a MapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	public void onMapReady(GoogleMap googleMap);
}
