// Stand-in for Google Maps' OnMapsSdkInitializedCallback: told which renderer MapsInitializer
// chose.
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
	public void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
