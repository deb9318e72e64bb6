// Stand-in for Google Maps' MapsInitializer: there is one renderer, the map view of the GoogleMap
// stand-in, reported as LATEST to the callback on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MapsInitializer {

	public enum Renderer {
		LEGACY, LATEST
	}

	/** Returns 0 (ConnectionResult.SUCCESS). */
	public static synchronized int initialize(Context context, Renderer preferredRenderer,
			final OnMapsSdkInitializedCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.onMapsSdkInitialized(Renderer.LATEST);
				}
			});
		}
		return 0;
	}
}
