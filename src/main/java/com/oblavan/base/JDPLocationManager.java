package com.oblavan.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.oblavan.base.system.PermissionsManager;
import com.oblavan.base.system.PermissionsResultInterface;
import com.oblavan.utils.Debug;

import java.util.ArrayList;

/**
 * The device's location for the whole application (android.location). Each listener asks with
 * startListening(permissions, listener, timeout seconds, minDistance metres, minTime seconds):
 * after the location permission is asked through the given PermissionsManager, a refusal answers
 * locationDenied(); otherwise every new fix that is better than the current best one is handed to
 * locationReceived(fix), a recent known fix at once. locationReceived(null) says that no fix can
 * be had (no location provider on), or that the timeout is over (a timeout of 0 or less never
 * ends); listening goes on until stopListening. Listening pauses while the application is in the
 * background.
 */
public class JDPLocationManager {

	public interface JDPLocationRequestListener {
		void locationReceived(Location location);
		void locationDenied();
	}

	/** A fix younger than this is handed to a new listener at once. */
	private static final long RECENT_FIX_MS = 2 * 60 * 1000;

	private static final JDPLocationManager INSTANCE = new JDPLocationManager();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<Request> requests = new ArrayList<Request>();
	private Location currentBestLocation;
	private boolean inBackground = false;

	private class Request implements LocationListener, PermissionsResultInterface {
		final JDPLocationRequestListener listener;
		final long minTimeMs;
		final float minDistance;
		final long timeoutMs;
		boolean granted = false;
		boolean registered = false;
		final Runnable timeout = new Runnable() {
			public void run() {
				if (requests.contains(Request.this)) {
					Debug.log("JDP_LOCATION", "time is up after " + timeoutMs + " ms");
					listener.locationReceived(null);
				}
			}
		};

		Request(JDPLocationRequestListener listener, float timeout, float minDistance, float minTime) {
			this.listener = listener;
			this.minTimeMs = (long) (Math.max(minTime, 0) * 1000);
			this.minDistance = Math.max(minDistance, 0);
			this.timeoutMs = (long) (timeout * 1000);
		}

		@Override
		public void permissionResult(int requestCode, boolean success) {
			if (!requests.contains(this))
				return;
			if (!success) {
				requests.remove(this);
				listener.locationDenied();
				return;
			}
			granted = true;
			start();
		}

		void start() {
			if (currentBestLocation != null && System.currentTimeMillis() - currentBestLocation.getTime() < RECENT_FIX_MS) {
				final Location known = currentBestLocation;
				handler.post(new Runnable() {
					public void run() {
						if (requests.contains(Request.this))
							listener.locationReceived(known);
					}
				});
			}
			if (!register()) {
				handler.post(new Runnable() {
					public void run() {
						if (requests.contains(Request.this))
							listener.locationReceived(null);
					}
				});
				return;
			}
			if (timeoutMs > 0)
				handler.postDelayed(timeout, timeoutMs);
		}

		/** False when no location provider is on. */
		boolean register() {
			if (inBackground || registered)
				return true;
			LocationManager lm = getLocationManager();
			if (lm == null)
				return false;
			boolean any = false;
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				try {
					if (lm.isProviderEnabled(provider)) {
						lm.requestLocationUpdates(provider, minTimeMs, minDistance, this, Looper.getMainLooper());
						any = true;
					}
				} catch (SecurityException | IllegalArgumentException e) {
					Debug.error("JDP_LOCATION", "" + e);
				}
			}
			registered = any;
			return any;
		}

		void unregister() {
			handler.removeCallbacks(timeout);
			if (registered) {
				LocationManager lm = getLocationManager();
				if (lm != null)
					lm.removeUpdates(this);
				registered = false;
			}
		}

		@Override
		public void onLocationChanged(Location location) {
			if (isBetterLocation(location, currentBestLocation))
				currentBestLocation = location;
			if (currentBestLocation == location)
				listener.locationReceived(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}

	private JDPLocationManager() {
	}

	public static JDPLocationManager getInstance() {
		return INSTANCE;
	}

	private LocationManager getLocationManager() {
		Context context = Settings.getInstance().applicationContext;
		return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The best fix seen so far, else the last one the device knows, else null.
	 */
	public Location getCurrentBestLocation() {
		if (currentBestLocation == null) {
			LocationManager lm = getLocationManager();
			Context context = Settings.getInstance().applicationContext;
			if (lm != null && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
					try {
						Location last = lm.getLastKnownLocation(provider);
						if (last != null && isBetterLocation(last, currentBestLocation))
							currentBestLocation = last;
					} catch (SecurityException | IllegalArgumentException e) {
						// provider unknown on this device
					}
				}
			}
		}
		return currentBestLocation;
	}

	/**
	 * A listener already listening is started again with the new values.
	 */
	public void startListening(PermissionsManager permissionsManager, JDPLocationRequestListener listener, float timeoutSeconds, float minDistanceMeters, float minTimeSeconds) {
		stopListening(listener);
		Request request = new Request(listener, timeoutSeconds, minDistanceMeters, minTimeSeconds);
		requests.add(request);
		if (permissionsManager != null) {
			permissionsManager.requestLocationPermission(PermissionsManager.APP_LOCATION_PERMISSION_CODE, request);
		} else {
			Context context = Settings.getInstance().applicationContext;
			request.permissionResult(PermissionsManager.APP_LOCATION_PERMISSION_CODE,
					context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
		}
	}

	public void stopListening(JDPLocationRequestListener listener) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).listener == listener) {
				requests.get(i).unregister();
				requests.remove(i);
			}
		}
	}

	public void stopListening() {
		for (Request request : requests)
			request.unregister();
		requests.clear();
	}

	public void appEntersForeground() {
		inBackground = false;
		for (Request request : new ArrayList<Request>(requests)) {
			if (request.granted)
				request.register();
		}
	}

	public void appEntersBackground() {
		inBackground = true;
		for (Request request : requests) {
			if (request.registered) {
				LocationManager lm = getLocationManager();
				if (lm != null)
					lm.removeUpdates(request);
				request.registered = false;
			}
		}
	}

	/**
	 * A fix more than two minutes newer wins; otherwise the more accurate one, or a newer one that
	 * is not much (200 m) less accurate.
	 */
	protected static boolean isBetterLocation(Location location, Location currentBest) {
		if (currentBest == null)
			return true;
		long timeDelta = location.getTime() - currentBest.getTime();
		if (timeDelta > RECENT_FIX_MS)
			return true;
		if (timeDelta < -RECENT_FIX_MS)
			return false;
		float accuracyDelta = location.getAccuracy() - currentBest.getAccuracy();
		if (accuracyDelta < 0)
			return true;
		return timeDelta > 0 && accuracyDelta <= 200;
	}
}
